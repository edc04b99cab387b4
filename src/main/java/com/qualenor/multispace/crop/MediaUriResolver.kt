package com.qualenor.multispace.crop

import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

object MediaUriResolver {

    fun parseUri(context: Context, path: String?): Uri? {
        if (path.isNullOrEmpty()) return null
        try {
            return when {
                path.startsWith("content://") -> Uri.parse(path)
                path.startsWith("file://") -> Uri.parse(path)

                else -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        getMediaStoreUri(context, path)
                    } else {
                        getFileUri(context, path)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun getMediaUri(context: Context, media: LocalMedia): Uri? {
        // Takes the first non-null of availablePath, realPath and path; an empty but non-null
        // availablePath still wins and makes parseUri return null.
        val path = media.availablePath ?: media.realPath ?: media.path
        return parseUri(context, path)
    }

    private fun getMediaStoreUri(context: Context, path: String): Uri? {
        try {
            val file = File(path)
            if (!file.exists()) return null
            val resolver = context.contentResolver
            // 如果文件在 MediaStore 中存在，也可以通过 path 过滤
            val mimeType = getMimeType(path)
            // Audio types and unknown extensions fall through to the generic Files collection. For
            // example, "clip.MOV" lowercases to "mov", maps to video/quicktime and selects the
            // Video collection.
            val collection = when {
                mimeType?.startsWith("image/") == true -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                mimeType?.startsWith("video/") == true -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                else -> MediaStore.Files.getContentUri("external")
            }

            // Matches the exact path string against DATA and reads only the _ID column; if the
            // resolver returns a null cursor, the whole expression and this method return null.
            return resolver.query(
                collection,
                arrayOf(MediaStore.Files.FileColumns._ID),
                "${MediaStore.Files.FileColumns.DATA} = ?",
                arrayOf(path),
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // A row id of 42 in the Images collection gives that collection's Uri with
                    // "/42" appended.
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
                    Uri.withAppendedPath(collection, id.toString())
                } else {
                    // fallback 如果 MediaStore 查询不到，直接用 FileProvider
                    getFileUri(context, path)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure in the lookup, including a permission or column error, falls back to the
            // FileProvider route.
            return getFileUri(context, path)
        }
    }

    private fun getMimeType(path: String): String? {
        return try {
            // The "" default means a name without a dot yields an empty extension and therefore
            // null. "a.tar.JPG" gives "jpg", which maps to image/jpeg.
            val ext = path.substringAfterLast('.', "").lowercase()
            when (ext) {
                "jpg", "jpeg" -> "image/jpeg"
                "png" -> "image/png"
                "gif" -> "image/gif"
                "bmp" -> "image/bmp"
                "webp" -> "image/webp"
                "mp4", "m4v" -> "video/mp4"
                "mov" -> "video/quicktime"
                "avi" -> "video/x-msvideo"
                "mkv" -> "video/x-matroska"
                "webm" -> "video/webm"
                "3gp" -> "video/3gpp"
                "mp3" -> "audio/mpeg"
                "wav" -> "audio/wav"
                "ogg" -> "audio/ogg"
                else -> null
            }
        } catch (_: Exception) {
            null
        }
    }

    private fun getFileUri(context: Context, path: String): Uri? {
        return try {
            val file = File(path)
            if (!file.exists()) return null
            FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Uri.fromFile(File(path))
        }
    }
}
