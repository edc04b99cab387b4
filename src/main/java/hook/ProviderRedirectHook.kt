/*
 * Intercepts file-opening calls on a provider interface. When the requested document maps to a
 * path under primary external storage that ProviderFiles links elsewhere, it opens the link target
 * instead. Control runs from invoke to handleOpenFile, which turns the Uri into a document id, the
 * id into a path and the path into a target. A null at any step, or an exception, lets the call
 * pass to ProxyHook unchanged.
 */
package hook

import android.net.Uri
import android.os.IInterface
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import logging.AppLog
import util.ArrayUtils
import java.io.File
import java.lang.reflect.Method

class ProviderRedirectHook(base: IInterface) : ProxyHook(base) {
    override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
        val name: String = method.getName()
        // Intercept only the three file-opening methods.
        if (name == "openFile" || name == "openTypedAssetFile" || name == "openAssetFile") {
            try {
                val result = handleOpenFile(args, name)
                if (result != null)
                    return result
            } catch (e: Throwable) {
                AppLog.log("ProviderRedirect", AppLog.stackTraceOf(e))
            }
        }
        return super.invoke(proxy, method, args)
    }

    /**
     * Maps a document id such as "primary:Download/a.txt" to "/storage/emulated/0/Download/a.txt".
     * Other volumes, an empty volume before the colon, an empty path, or a path that normalizes
     * outside the storage root give null.
     */
    fun toExternalPath(docId: String): String? {
        val colon = docId.indexOf(':')
        if (colon <= 0) {
            return null
        }
        val vol = docId.substring(0, colon)
        val rel = docId.substring(colon + 1)
        if (vol != "primary") {
            return null
        }
        val base = "/storage/emulated/0/" + rel.trim('/')
        if (rel.isEmpty()) {
            return null
        } else {
            return try {
                val file = File(base).normalize()
                // Normalizing resolves ".." segments, so "primary:../x" becomes
                // "/storage/emulated/x" and is rejected here.
                if (!file.startsWith(File("/storage/emulated/0"))) {
                    null
                } else {
                    file.getAbsolutePath()
                }
            } catch (t: Throwable) {
                null
            }
        }
    }

    fun getDocumentIdFromUri(uri: Uri): String? {
        val path = uri.getEncodedPath() ?: return null
        // The document id follows the "/document/" segment of the path.
        val mark = "/document/"
        val mIdx = path.indexOf(mark)
        if (mIdx < 0)
            return null
        val encDocId = path.substring(mIdx + mark.length)
        if (TextUtils.isEmpty(encDocId))
            return null
        // The id is cut from the still-encoded path and then decoded once, so a %3A becomes the
        // colon that toExternalPath splits on.
        return Uri.decode(encDocId)
    }

    fun handleOpenFile(args: Array<Any?>?, method: String): Any? {
        if (args == null) {
            return null
        }
        val uIdx: Int = ArrayUtils.indexOfType(args, Uri::class.java)
        if (uIdx < 0) {
            return null
        }
        val uri = args[uIdx] as? Uri ?: return null
        // A typed asset file is opened for reading; otherwise the mode is the String right after
        // the Uri, or else the one after that.
        var mode: String? = null
        val m1 = args.getOrNull(uIdx + 1) as? String
        if (method == "openTypedAssetFile")
            mode = "r"
        else if (m1 != null)
            mode = m1
        else
            mode = args.getOrNull(uIdx + 2) as? String
        if (mode == null) {
            return null
        }

        val docId: String? = getDocumentIdFromUri(uri)
        if (docId == null)
            return null
        val externalPath: String = toExternalPath(docId) ?: return null
        val redirectTarget: String = ProviderFiles.toLinkTarget(externalPath) ?: return null
        // A path that links to itself is not a redirect, so the provider handles it as usual.
        if (redirectTarget == externalPath)
            return null
        val fd: ParcelFileDescriptor? = ProviderFiles.openDescriptor(redirectTarget, mode)
        if (fd == null)
            return null
        // The asset methods get the descriptor wrapped by ProviderFiles; openFile gets the raw
        // descriptor.
        return if ((method == "openAssetFile" || method == "openTypedAssetFile"))
            ProviderFiles.wrapDescriptor(fd)
        else
            fd
    }
}
