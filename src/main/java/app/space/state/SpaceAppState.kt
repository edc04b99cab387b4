/*
 * Holds a package's state as read back from a Parcel: readFromParcel fills the fields by reading
 * values in a fixed order, so its reads must match the order the data was written, including the
 * values it discards.
 */
package app.space.state

import androidx.annotation.Keep
import android.os.Parcel
import android.util.SparseArray
import com.telsalor.appguard.server.pm.PackageUserState

@Deprecated(message = "")
class SpaceAppState {
    @Keep
    var packageName: String? = null

    @Keep
    var enabled = false

    @Keep
    var userId = 0

    @Keep
    var userStates: SparseArray<PackageUserState>? = null

    @Keep
    var version = 0

    fun readFromParcel(source: Parcel, protocol: Int) {
        packageName = source.readString()
        source.readString()
        source.readString()
        enabled = source.readByte() != 0.toByte()
        userId = source.readInt()
        userStates = source.readSparseArray<PackageUserState>(PackageUserState::class.java.classLoader) as SparseArray<PackageUserState>?
        source.readByte()
        // For protocol 3 or lower no version is read, so version keeps its current value, 0 on a
        // fresh object.
        if (protocol > 3) {
            version = source.readInt()
        }
    }

}
