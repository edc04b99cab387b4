// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps one fake location a clone is shown: latitude, longitude, altitude and accuracy.
package com.telsalor.appguard.remote.vloc

import android.os.Parcel
import android.os.Parcelable

class AGLocation() : Parcelable {
    var latitude = 0.0
    var longitude = 0.0
    var altitude = 0.0
    var accuracy = 0f

    constructor(p: Parcel) : this() {
        latitude = p.readDouble()
        longitude = p.readDouble()
        altitude = p.readDouble()
        accuracy = p.readFloat()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeDouble(altitude)
        dest.writeFloat(accuracy)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AGLocation> {
            override fun createFromParcel(source: Parcel): AGLocation = AGLocation(source)
            override fun newArray(size: Int): Array<AGLocation?> = arrayOfNulls(size)
        }
    }
}
