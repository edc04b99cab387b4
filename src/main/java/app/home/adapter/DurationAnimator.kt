/*
 * Tunes the drag behaviour of the home app list: it sets moveThreshold to 0.5 and skips the settle
 * animation when a dropped item lands within one pixel of its rest position.
 */
package app.home.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import dragcallback.ItemDragCallback
import androidx.recyclerview.widget.RecyclerView

class DurationAnimator(adapter: HomeAppAdapter) : ItemDragCallback(adapter) {

    private companion object {
        const val HALF_SCALE = 0.5f
    }

    init {
        moveThreshold = HALF_SCALE
    }

    // A drag that ends almost where it started settles without animation
    override fun getAnimationDuration(view: RecyclerView, animType: Int, animateX: Float, animateY: Float): Long {
        // Both offsets must be under 1f; any other animation type, or a larger offset on either
        // axis, keeps the parent's duration.
        if (animType == ItemTouchHelper.ANIMATION_TYPE_DRAG &&
            java.lang.Math.abs(animateX) < 1f && java.lang.Math.abs(animateY) < 1f) {
            return 0L
        }
        return super.getAnimationDuration(view, animType, animateX, animateY)
    }
}
