/*
 * Answers binder calls with a path's directory entries, each wrapped in FileInfo, or a read-only
 * descriptor for one file; a single shared instance comes from the companion object, and no state
 * is kept between calls.
 */
package fileserver

import android.os.ParcelFileDescriptor
import com.telsalor.appguard.remote.FileInfo
import java.io.File

class FileTransfer private constructor() : FileServer.Stub() {
    override fun listFiles(path: String): Array<FileInfo>? {
        // Null when the path is not a directory or its entries cannot be read.
        val files = File(path).listFiles() ?: return null
        val list: MutableList<FileInfo> = ArrayList()
        for (file in files) {
            list.add(FileInfo(file))
        }
        return list.toTypedArray<FileInfo>()
    }

    override fun openFile(path: String): ParcelFileDescriptor? {
        try {
            return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    companion object {
        @JvmStatic
        fun get(): FileTransfer {
            return instance
        }

        @JvmField
        val instance = FileTransfer()
    }
}
