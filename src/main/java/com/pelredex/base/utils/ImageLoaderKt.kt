/*
 * Wraps Glide to load images into an ImageView and to warm Glide's cache from a URL string. Both
 * view loaders first walk the view's context chain to check whether the hosting activity is
 * destroyed. If it is, they set the placeholder and report failure instead of starting a request.
 * Otherwise they attach optional placeholder and error drawables and a listener that reports true
 * or false without consuming the event. loadImage also hands Int models to applyImageResource and
 * turns off animation.
 */
package com.pelredex.base.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import appcontext.AppContextHolder
import ext.applyImageResource
import ext.clearImageResource
import res.R

// Returns true and reports a failed load when the view's activity is already destroyed.
fun cancelIfActivityDestroyed(view: ImageView, placeholderRes: Int?, callback: ((Boolean) -> Unit)?): Boolean {
    // A view whose context chain holds no Activity returns false, so loading goes ahead.
    val activity = findActivity(view) ?: return false
    if (activity.isDestroyed) {
        if (placeholderRes != null) applyImageResource(view, placeholderRes)
        callback?.invoke(false); return true
    }
    return false
}

private fun findActivity(view: ImageView): Activity? {
    var context: Context = view.context
    // Unwraps ContextWrapper layers through baseContext. The first non-wrapper context ends the
    // search with null.
    while (context is ContextWrapper) { if (context is Activity) return context; context = context.baseContext }
    return null
}

fun ImageView.loadImage(
    any: Any?, placeholder: Int? = R.drawable.ic_image_placeholder,
    error: Int? = R.drawable.ic_image_placeholder, callback: ((Boolean) -> Unit)? = null
) {
    // An Int model skips Glide entirely: no activity check is made, and the callback is never
    // invoked.
    if (any is Int) { applyImageResource(this, any); return }
    // This runs before the activity check, so it also happens when the load is then cancelled.
    clearImageResource(this)
    if (cancelIfActivityDestroyed(this, placeholder, callback)) return
    var req = Glide.with(this).load(any).dontAnimate()
    // A null id, or one ContextCompat cannot resolve, leaves the request without a placeholder,
    // and the error drawable works the same way. Both are resolved with the application context.
    placeholder?.let { ContextCompat.getDrawable(AppContextHolder.getContext(), it)?.let { drawable -> req = req.placeholder(drawable) } }
    error?.let { ContextCompat.getDrawable(AppContextHolder.getContext(), it)?.let { drawable -> req = req.error(drawable) } }
    req.listener(object : RequestListener<Drawable> {
        // Returning false lets Glide still set the resource or the error drawable. The callback
        // only observes.
        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean { callback?.invoke(true); return false }
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean { callback?.invoke(false); return false }
    }).into(this)
}

fun ImageView.loadImageWithAnimation(
    any: Any?, placeholder: Int? = R.drawable.ic_image_placeholder,
    error: Int? = R.drawable.ic_image_placeholder, callback: ((Boolean) -> Unit)? = null
) {
    // Unlike loadImage, Int models go through Glide and the view is not cleared first.
    if (cancelIfActivityDestroyed(this, placeholder, callback)) return
    var req = Glide.with(this).load(any)
    placeholder?.let { ContextCompat.getDrawable(AppContextHolder.getContext(), it)?.let { drawable -> req = req.placeholder(drawable) } }
    error?.let { ContextCompat.getDrawable(AppContextHolder.getContext(), it)?.let { drawable -> req = req.error(drawable) } }
    req.listener(object : RequestListener<Drawable> {
        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean { callback?.invoke(true); return false }
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean { callback?.invoke(false); return false }
    }).into(this)
}

fun String.preloadImage(callback: ((Boolean) -> Unit)? = null) {
    // Loads through the application context with no target, so the request is tied to no view or
    // activity.
    Glide.with(AppContextHolder.getContext()).load(this)
        .listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                callback?.invoke(true)
                return false
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                callback?.invoke(false)
                return false
            }

        })
        .preload()
}
