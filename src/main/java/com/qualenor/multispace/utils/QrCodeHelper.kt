package com.qualenor.multispace.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import appcontext.AppContextHolder
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

/** QR codes for share links, and saving them to the gallery. */
object QrCodeHelper {
    /** A size x size black-on-white QR code of content; null when it cannot be encoded. */
    @JvmStatic
    fun createQrCode(content: String, size: Int = 600): Bitmap? = try {
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        val pixels = IntArray(size * size) { i -> if (matrix.get(i % size, i / size)) Color.BLACK else Color.WHITE }
        Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    } catch (e: Exception) {
        null
    }

    /** Saves bitmap to the gallery; the saved image's Uri, or null on failure. */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap): Uri? =
        ShareBitmapUtils.saveBitmapToGallery(AppContextHolder.Instance.appContext(), bitmap)
}
