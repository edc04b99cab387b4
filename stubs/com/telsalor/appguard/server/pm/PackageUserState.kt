// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps one clone's state in one space: installed, and whether it has been launched.
package com.telsalor.appguard.server.pm

import android.os.Parcel
import android.os.Parcelable

class PackageUserState() : Parcelable {
    var installed = true
    var launched = false

    constructor(p: Parcel) : this() {
        installed = p.readByte().toInt() != 0
        launched = p.readByte().toInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByte(if (installed) 1 else 0)
        dest.writeByte(if (launched) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PackageUserState> {
            override fun createFromParcel(source: Parcel): PackageUserState = PackageUserState(source)
            override fun newArray(size: Int): Array<PackageUserState?> = arrayOfNulls(size)
        }
    }
}
