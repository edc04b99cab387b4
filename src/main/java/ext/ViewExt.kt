package ext

import android.view.View
import android.widget.ImageView
import app.language.applyImageResource
import app.language.clearImageResource

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/** Same as gone(): the view leaves the layout. */
fun View.hide() {
    visibility = View.GONE
}

/** Same as visible(). */
fun View.show() {
    visibility = View.VISIBLE
}

fun Int?.orZero(): Int = this ?: 0

/** Shows the view, raising its alpha from 0 to 1. */
fun View.fadeIn(duration: Long = 200L) {
    animate().cancel()
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).start()
}

/** Lowers the view's alpha to 0, then makes it GONE (alpha is restored for a later show). */
fun View.fadeOut(duration: Long = 200L) {
    if (visibility != View.VISIBLE) return
    animate().cancel()
    animate().alpha(0f).setDuration(duration).withEndAction {
        visibility = View.GONE
        alpha = 1f
    }.start()
}

/** Epoch milliseconds as a local date, e.g. "2024-05-01". */
fun Long.formatDate(pattern: String = "yyyy-MM-dd"): String =
    com.pelredex.base.utils.formatDate(this, pattern)

/** Sets the image from a drawable resource (0 clears it) and records the id for relayout. */
fun applyImageResource(view: ImageView, resId: Int) {
    view.applyImageResource(resId)
}

/** Forgets the recorded image id of the view. */
fun clearImageResource(view: ImageView) {
    view.clearImageResource()
}
