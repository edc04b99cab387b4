// Stand-in for the virtual-space engine (a host program, not rebuilt here): not the engine's code.
// Keeps what a file listing sends over a binder: path, name, folder flag, size and time.
package com.telsalor.appguard.remote

import android.os.Parcel
import android.os.Parcelable
import java.io.File

class FileInfo : Parcelable {
    val path: String
    val name: String
    val isDirectory: Boolean
    val length: Long
    val lastModified: Long

    constructor(file: File) {
        path = file.absolutePath
        name = file.name
        isDirectory = file.isDirectory
        length = if (file.isDirectory) 0L else file.length()
        lastModified = file.lastModified()
    }

    private constructor(p: Parcel) {
        path = p.readString() ?: ""
        name = p.readString() ?: ""
        isDirectory = p.readByte().toInt() != 0
        length = p.readLong()
        lastModified = p.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeString(name)
        dest.writeByte(if (isDirectory) 1 else 0)
        dest.writeLong(length)
        dest.writeLong(lastModified)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FileInfo> {
            override fun createFromParcel(source: Parcel): FileInfo = FileInfo(source)
            override fun newArray(size: Int): Array<FileInfo?> = arrayOfNulls(size)
        }
    }
}
