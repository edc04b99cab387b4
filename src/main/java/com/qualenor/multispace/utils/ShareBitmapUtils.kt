/*
 * Renders a view off-screen and saves it as a JPEG under Pictures/share. fitToScreen measures the
 * view and lays it out at screen width, captureView draws the measured view onto a white bitmap,
 * and saveBitmapToGallery writes that bitmap through MediaStore on Android 10 and later, or as a
 * plain file followed by a media scan on older versions. A measure pass such as fitToScreen must
 * run before captureView, because captureView returns null while the measured size is zero.
 */
package com.qualenor.multispace.utils

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.View
import java.io.File
import java.io.FileOutputStream

object ShareBitmapUtils {
    fun fitToScreen(v: View, activity: Activity) {
        val wm = activity.getWindowManager()
        val outSize = DisplayMetrics()
        wm.getDefaultDisplay().getMetrics(outSize)
        val w = outSize.widthPixels;
        val h = outSize.heightPixels;
        // The width is forced to the screen width, while the height may be anything up to the
        // screen height, so content taller than the screen is cut to screen height.
        val width = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        val height = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST);
        v.measure(width, height);
        // Laying out at the origin with the measured size gives the view the bounds that
        // captureView and draw rely on.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * 保存图片到系统相册 (兼容 Android 10+)
     */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap?): Uri? {
        if (bitmap == null) return null
        // The name is the current millisecond time, for example 1700000000000.jpg.
        val fileName = "${System.currentTimeMillis()}.jpg"
        var uri: Uri? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // --- Android 10+ (Q) 使用 MediaStore API ---
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                // 存入 Pictures/share 目录
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/share")
                // 标记为待处理，防止其他应用看到未完成的文件
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }

            val resolver = context.contentResolver
            // If insert returns null, nothing is written and the method returns null.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

            uri?.let {
                // use closes the stream before the pending flag is cleared. Quality 100 is the
                // highest JPEG quality.
                resolver.openOutputStream(it)?.use { stream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                }
                // 标记完成
                contentValues.clear()
                // The values were cleared just before, so this update changes only IS_PENDING and
                // leaves the name and path as inserted.
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(it, contentValues, null, null)
            }
        } else {
            // --- Android 9 及以下使用传统文件写入 ---
            val dcimDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "share")
            if (!dcimDir.exists()) {
                dcimDir.mkdirs()
            }
            val file = File(dcimDir, fileName)

            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }

            // 保存成功后通知系统相册更新
            MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
            uri = Uri.fromFile(file)
        }
        return uri
    }

    /**
     * 截取 View 为 Bitmap
     */
    fun captureView(v: View): Bitmap? {
        // A view that has not been measured has zero size, and createBitmap rejects zero
        // dimensions, so the method returns null instead.
        if (v.measuredWidth <= 0 || v.measuredHeight <= 0) return null
        val bitmap = Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // JPEG has no alpha channel, so filling with white first gives any transparent parts of
        // the view a white background in the saved image.
        canvas.drawColor(Color.WHITE)
        v.draw(canvas) // 注意：如果 View 包含 TextureView 或复杂动画，可能需要特殊处理
        return bitmap
    }
}
