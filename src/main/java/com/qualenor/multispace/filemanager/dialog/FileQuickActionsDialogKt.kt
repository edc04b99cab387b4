/*
 * Copies a local file into shared device storage, with images going to Pictures and everything
 * else to Downloads. exportLocalFile checks that the file exists and, below Android Q, that write
 * permission is held. It then runs saveFileToStorage on the IO dispatcher and shows a cancellable
 * loading dialog for large files. saveFileToStorage writes through a pending MediaStore row on Q
 * and later, or into a uniquely named file in the public directory on older versions, and deletes
 * the partial output on failure or cancellation. The file-level exportJob and exportToken are
 * shared by every call, so a new export cancels the previous one and only the latest reports a
 * result.
 */
package com.qualenor.multispace.filemanager.dialog

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import com.solvizo.dialog.LoadingDialogHelper
import com.qualenor.multispace.filemanager.viewmodel.FileTypes
import com.qualenor.multispace.utils.ToastUtils2
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import resources.R

/**
 * 5 MiB, which is 5,242,880 bytes; files of at least this length get the loading dialog.
 */
private const val LARGE_FILE_THRESHOLD = 5L * 1024 * 1024
/**
 * The most recently launched export; a new export or the dialog's cancel action cancels it.
 */
private var exportJob: Job? = null
/**
 * Incremented per export so a finishing job can tell whether it is still the latest one.
 */
private var exportToken = 0

/**
 * Called from the loading dialog's cancel callback. The flag is polled between copy chunks, and
 * cancelling the job also ends the coroutine.
 */
private fun cancelExport(cancelled: AtomicBoolean) {
    cancelled.set(true)
    exportJob?.cancel()
}

internal fun exportLocalFile(
    context: Context,
    file: File,
    scope: CoroutineScope,
    onPermissionRequired: (() -> Unit)? = null,
) {
    if (!file.isFile) {
        showExportToast(context, false)
        return
    }
    // On Q and later the MediaStore path needs no storage permission, so this check applies only
    // to older versions.
    if (needsLegacyStoragePermission(context)) {
        if (onPermissionRequired != null) {
            onPermissionRequired.invoke()
        } else {
            showExportToast(context, false)
        }
        return
    }
    // The token is bumped before the old job is cancelled, so when that job finishes its token no
    // longer matches and it neither dismisses the dialog nor shows a toast.
    val token = ++exportToken
    exportJob?.cancel()
    val cancelled = AtomicBoolean(false)
    val showLoading = file.length() >= LARGE_FILE_THRESHOLD
    if (showLoading) {
        LoadingDialogHelper.show(
            context,
            context.getString(R.string.export_in_progress),
            true,
        ) { cancelExport(cancelled) }
    }
    // The background copy gets the application context; the original context is used only for the
    // dialog and the toast.
    val appContext = context.applicationContext
    exportJob = scope.launch {
        val result = try {
            withContext(Dispatchers.IO) {
                saveFileToStorage(appContext, file) {
                    // True once the user cancels or the coroutine is cancelled; copyUntilCancelled
                    // checks it before each 64 KiB read.
                    cancelled.get() || !isActive
                }
            }
        } catch (_: CancellationException) {
            // A cancelled export yields null, so no toast is shown.
            null
        }
        // A superseded job leaves the dialog alone, because the dialog may now belong to a newer
        // export.
        if (showLoading && token == exportToken) runCatching { LoadingDialogHelper.dismiss() }
        // Only the latest export reports its result, and only to a context that is still alive.
        if (result != null && token == exportToken && !cancelled.get() && isActive && (context as? Activity)?.let { !it.isFinishing && !it.isDestroyed } != false) showExportToast(context, result)
    }
}

private fun needsLegacyStoragePermission(context: Context): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        ) != PackageManager.PERMISSION_GRANTED

private fun showExportToast(context: Context, success: Boolean) {
    ToastUtils2.show(
        context,
        context.getString(if (success) R.string.export_success else R.string.export_failed),
        if (success) ToastUtils2.ToastType.SUCCESS else ToastUtils2.ToastType.NORMAL,
    )
}

/**
 * Returns true only when the whole file was written and published. Cancellation exceptions are
 * rethrown after cleanup so the coroutine still sees them.
 */
private fun saveFileToStorage(
    context: Context,
    file: File,
    cancelled: () -> Boolean,
): Boolean {
    val isImage = FileTypes.isImage(file)
    val mimeType = getMimeType(file)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val collection = if (isImage) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        }
        val directory = if (isImage) {
            Environment.DIRECTORY_PICTURES
        } else {
            Environment.DIRECTORY_DOWNLOADS
        }
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, directory)
            // The row stays pending, and hidden from other apps, until the copy succeeds and the
            // flag is cleared below.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val item = context.contentResolver.insert(collection, values) ?: return false
        return try {
            val copied = context.contentResolver.openOutputStream(item)?.use { output ->
                file.inputStream().use { copyUntilCancelled(it, output, cancelled) }
            }
            // copied is null when no output stream could be opened, and that counts as failure.
            // Cancellation is checked again because the copy may have finished just before a
            // cancel.
            if (copied != true || cancelled.invoke()) {
                runCatching { context.contentResolver.delete(item, null, null) }
                false
            } else {
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                context.contentResolver.update(item, values, null, null)
                true
            }
        } catch (e: CancellationException) {
            runCatching { context.contentResolver.delete(item, null, null) }
            throw e
        } catch (_: Exception) {
            runCatching { context.contentResolver.delete(item, null, null) }
            false
        } catch (t: Throwable) {
            runCatching { context.contentResolver.delete(item, null, null) }
            throw t
        }
    }

    // From here on is the pre-Q path, which writes directly into the public directory.
    @Suppress("DEPRECATION")
    val publicDirectory = Environment.getExternalStoragePublicDirectory(
        if (isImage) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_DOWNLOADS,
    )
    if (!publicDirectory.exists() && !publicDirectory.mkdirs()) return false
    // Picks a free name so an existing file is never overwritten.
    val destination = uniqueFile(publicDirectory, file.name)
    val copied = try {
        destination.outputStream().use { output ->
            file.inputStream().use { copyUntilCancelled(it, output, cancelled) }
        }
    } catch (e: CancellationException) {
        destination.delete()
        throw e
    } catch (_: Exception) {
        destination.delete()
        return false
    } catch (t: Throwable) {
        destination.delete()
        throw t
    }
    if (!copied || cancelled.invoke()) {
        destination.delete()
        return false
    }
    // Only images are handed to the media scanner. The scan is requested with no callback, so true
    // means it was started, not that it completed.
    if (isImage) {
        return try {
            MediaScannerConnection.scanFile(
                context,
                arrayOf(destination.absolutePath),
                arrayOf(mimeType),
                null,
            )
            true
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            false
        }
    }
    return true
}

/**
 * Returns true only if end of stream is reached with no cancellation seen. For example, a 150 KiB
 * file reads 64, 64 and 22 KiB, then gets -1.
 */
private fun copyUntilCancelled(
    input: InputStream,
    output: OutputStream,
    cancelled: () -> Boolean,
): Boolean {
    val buffer = ByteArray(64 * 1024)
    while (!cancelled.invoke()) {
        val bytes = input.read(buffer)
        if (bytes < 0) {
            output.flush()
            return !cancelled.invoke()
        }
        output.write(buffer, 0, bytes)
    }
    return false
}

private fun getMimeType(file: File): String {
    val extension = file.extension.lowercase()
    val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    // MimeTypeMap's answer wins; for example, an extension it doesn't know that FileTypes still
    // calls an image falls back to image/jpeg.
    if (!mime.isNullOrEmpty()) return mime
    return when {
        FileTypes.isImage(file) -> "image/jpeg"
        FileTypes.isVideo(file) -> "video/mp4"
        else -> "application/octet-stream"
    }
}

/**
 * Adds " (n)" before the last extension, counting up from 1. For example, if "archive.tar.gz"
 * exists, this tries "archive.tar (1).gz"; a name without a dot such as "README" becomes "README
 * (1)".
 */
private fun uniqueFile(directory: File, fileName: String): File {
    var target = File(directory, fileName)
    if (!target.exists()) return target
    val base = fileName.substringBeforeLast('.', fileName)
    val extension = fileName.substringAfterLast('.', "")
    var index = 1
    while (true) {
        val name = if (extension.isEmpty() || extension == fileName) {
            "$base ($index)"
        } else {
            "$base ($index).$extension"
        }
        target = File(directory, name)
        if (!target.exists()) return target
        index++
    }
}
