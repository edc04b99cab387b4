package hook

import android.content.res.AssetFileDescriptor
import android.os.ParcelFileDescriptor
import java.io.File

/** The files a redirected provider call opens: where a path's links lead, opened in a mode. */
object ProviderFiles {

    /** Where [path] leads once its symbolic links are followed, or null if it can't be resolved. */
    fun toLinkTarget(path: String): String? = runCatching { File(path).canonicalPath }.getOrNull()

    /** [path] opened in a provider mode ("r", "w", "rw", "rwt", "wa"), or null when it can't be. */
    fun openDescriptor(path: String, mode: String): ParcelFileDescriptor? = runCatching {
        ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.parseMode(mode))
    }.getOrNull()

    /** The whole file behind [fd], as the asset calls return it. */
    fun wrapDescriptor(fd: ParcelFileDescriptor): AssetFileDescriptor =
        AssetFileDescriptor(fd, 0, AssetFileDescriptor.UNKNOWN_LENGTH)
}
