package com.pelredex.base.utils

import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt

/** Plain click. */
fun View.click(block: (View) -> Unit) {
    setOnClickListener { block(it) }
}

/** Plain click. */
fun View.onClick(block: (View) -> Unit) {
    setOnClickListener { block(it) }
}

/**
 * Clicks closer than intervalMillis to the last accepted one are dropped. Only accepted clicks
 * move the window.
 */
fun View.clickWithDebounce(intervalMillis: Long = 500L, block: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick > intervalMillis) {
            lastClick = now
            block(it)
        }
    }
}

fun View.setDebouncedClick(intervalMillis: Long = 500L, block: (View) -> Unit) =
    clickWithDebounce(intervalMillis, block)

fun View.setOnSafeClickListener(intervalMillis: Long = FAST_CLICK_INTERVAL.toLong(), block: (View) -> Unit) =
    clickWithDebounce(intervalMillis, block)

fun View.setThrottledClick(intervalMillis: Long = FAST_CLICK_INTERVAL.toLong(), block: (View) -> Unit) =
    clickWithDebounce(intervalMillis, block)

fun View.setThrottledClickListener(intervalMillis: Long = FAST_CLICK_INTERVAL.toLong(), block: (View) -> Unit) =
    clickWithDebounce(intervalMillis, block)

/** dp to whole pixels with the system density, e.g. 16 dp at density 3.0 is 48 px. */
fun Int.dp(): Int = dpToPx(toFloat()).roundToInt()

/** dp to pixels with the system density. */
fun dp(value: Float): Float = dpToPx(value)

/** Loads any (a URL, file, Uri, Drawable or drawable id) with the default placeholder. */
fun ImageView.loadImageDefault(any: Any?) {
    loadImage(any)
}

/** Loads any with the given placeholder and error images. */
fun ImageView.loadImageDefault(any: Any?, placeholder: Int, error: Int) {
    loadImage(any, placeholder, error)
}

@JvmName("loadImageDefaultOf")
fun loadImageDefault(view: ImageView, any: Any?) {
    view.loadImageDefault(any)
}

/** Image loading entry points for Java-style callers. */
object ImageLoader {
    /** A drawable id is set at once; anything else goes through Glide without placeholder. */
    @JvmStatic
    fun loadImageSimple(view: ImageView, any: Any?) {
        if (any is Int) {
            view.setImageDrawable(if (any != 0) ContextCompat.getDrawable(view.context, any) else null)
            return
        }
        view.loadImage(any, null, null)
    }
}
