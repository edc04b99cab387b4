package adid

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/**
 * Reads the device's advertising id from Google Play services. Blocking: call it off the main
 * thread. It throws when Play services cannot answer.
 */
object AndroidAdIdHelper {

    /** value is "" when the user has reset the id away. */
    class AdId(val value: String, val limitAdTracking: Boolean)

    fun id(context: Context): AdId {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        return AdId(info.id.orEmpty(), info.isLimitAdTrackingEnabled)
    }
}
