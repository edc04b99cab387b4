package fileserver

import android.os.Binder
import android.os.IInterface
import android.os.ParcelFileDescriptor
import com.telsalor.appguard.remote.FileInfo

/**
 * What the file service answers: the entries of a folder and a read-only handle on one file.
 * Stub is the in-process side; it is its own binder.
 */
interface FileServer : IInterface {
    fun listFiles(path: String): Array<FileInfo>?

    fun openFile(path: String): ParcelFileDescriptor?

    abstract class Stub : Binder(), FileServer {
        override fun asBinder(): Binder = this
    }
}
