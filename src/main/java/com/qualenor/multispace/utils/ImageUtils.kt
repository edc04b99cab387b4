package com.qualenor.multispace.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide

/** App icon bitmaps and showing them in image views. */
object ImageUtils {

    /** drawable drawn into a size x size bitmap (at least 1 px). */
    @JvmStatic
    fun drawableToBitmap(context: Context, drawable: Drawable, size: Int): Bitmap {
        val px = size.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val old = drawable.copyBounds()
        drawable.setBounds(0, 0, px, px)
        drawable.draw(canvas)
        drawable.bounds = old
        return bitmap
    }

    /** bitmap scaled to size x size. */
    @JvmStatic
    fun scaleBitmap(context: Context, bitmap: Bitmap, size: Int): Bitmap {
        val px = size.coerceAtLeast(1)
        if (bitmap.width == px && bitmap.height == px) return bitmap
        return Bitmap.createScaledBitmap(bitmap, px, px, true)
    }

    /**
     * An app icon at size x size; an adaptive icon is drawn with its background and foreground
     * layers, a null drawable gives a blank bitmap.
     */
    @JvmStatic
    fun getIconBitmap(context: Context, drawable: Drawable?, size: Int): Bitmap {
        val px = size.coerceAtLeast(1)
        if (drawable == null) return Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawable is AdaptiveIconDrawable) {
            val bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.background?.let { it.setBounds(0, 0, px, px); it.draw(canvas) }
            drawable.foreground?.let { it.setBounds(0, 0, px, px); it.draw(canvas) }
            return bitmap
        }
        return drawableToBitmap(context, drawable, px)
    }

    @JvmStatic
    fun drawableToIconBitmap(context: Context, drawable: Drawable, size: Int): Bitmap =
        getIconBitmap(context, drawable, size)

    @JvmStatic
    fun createIconBitmap(context: Context, bitmap: Bitmap, size: Int): Bitmap = scaleBitmap(context, bitmap, size)

    /** Decodes an image file close to size px wide (sampled down by powers of two); null when unreadable. */
    @JvmStatic
    fun decodeLogo(context: Context, path: String, size: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= size && bounds.outHeight / (sample * 2) >= size) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    /** Drops any image load still pending on the icon of a recycled row, before it is refilled. */
    @JvmStatic
    fun prepareViews(iconFrame: View, iconView: ImageView, counterView: TextView) {
        Glide.with(iconView).clear(iconView)
        iconView.setImageDrawable(null)
    }

    @JvmStatic
    fun showDrawable(view: ImageView, drawable: Drawable?) {
        view.setImageDrawable(drawable)
    }

    @JvmStatic
    fun showBitmap(view: ImageView, bitmap: Bitmap?) {
        view.setImageBitmap(bitmap)
    }

    /** Shows drawable; an adaptive icon is flattened to a bitmap the size of the view first. */
    @JvmStatic
    fun showIconOrDrawable(view: ImageView, drawable: Drawable?) {
        val size = view.layoutParams?.width ?: 0
        if (drawable != null && size > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && drawable is AdaptiveIconDrawable) {
            view.setImageBitmap(getIconBitmap(view.context, drawable, size))
        } else {
            view.setImageDrawable(drawable)
        }
    }
}
