// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps one clone's fake-location setting: on/off, mode and the location.
package com.telsalor.appguard.remote.vloc

import android.os.Parcel
import android.os.Parcelable

class AGLocationConfig() : Parcelable {
    var enabled = false
    var mode = 0
    var location: AGLocation? = null

    constructor(p: Parcel) : this() {
        enabled = p.readByte().toInt() != 0
        mode = p.readInt()
        location = if (p.readByte().toInt() != 0) AGLocation(p) else null
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte(if (enabled) 1 else 0)
        dest.writeInt(mode)
        val loc = location
        if (loc == null) {
            dest.writeByte(0)
        } else {
            dest.writeByte(1)
            loc.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AGLocationConfig> {
            override fun createFromParcel(source: Parcel): AGLocationConfig = AGLocationConfig(source)
            override fun newArray(size: Int): Array<AGLocationConfig?> = arrayOfNulls(size)
        }
    }
}
