package com.qualenor.multispace.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

/** Short "picked" feedback over a window: a copy of a view that rises and fades out. */
object OverlayUtils {
    private const val DURATION_MS = 400L

    /**
     * Puts a snapshot of sourceView over container at the same place, lifts and fades it, then
     * removes it and runs onEnd. A view without a size runs onEnd at once.
     */
    @JvmStatic
    fun showOverlay(container: ViewGroup, activity: Activity, sourceView: View, onEnd: () -> Unit) {
        if (activity.isFinishing || sourceView.width <= 0 || sourceView.height <= 0) {
            onEnd()
            return
        }
        val snapshot = Bitmap.createBitmap(sourceView.width, sourceView.height, Bitmap.Config.ARGB_8888)
        sourceView.draw(Canvas(snapshot))
        val from = IntArray(2).also { sourceView.getLocationInWindow(it) }
        val origin = IntArray(2).also { container.getLocationInWindow(it) }
        val copy = ImageView(activity).apply {
            setImageBitmap(snapshot)
            layoutParams = FrameLayout.LayoutParams(sourceView.width, sourceView.height)
            x = (from[0] - origin[0]).toFloat()
            y = (from[1] - origin[1]).toFloat()
        }
        container.addView(copy)
        copy.animate()
            .translationYBy(-sourceView.height.toFloat())
            .scaleX(1.2f).scaleY(1.2f)
            .alpha(0f)
            .setDuration(DURATION_MS)
            .withEndAction {
                container.removeView(copy)
                onEnd()
            }
            .start()
    }
}
