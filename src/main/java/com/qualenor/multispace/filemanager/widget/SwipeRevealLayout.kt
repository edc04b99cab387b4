/*
 * Slides child 1 left by up to the measured width of child 0 and moves child 0 with it, so a
 * horizontal swipe reveals child 0. onInterceptTouchEvent claims mostly sideways drags past the
 * touch slop, and onTouchEvent follows the finger. On release it picks open or closed and animates
 * there through the OverScroller, which computeScroll drives. Changes reach an optional Tracker
 * once each; SingleTracker keeps one row open, and CloseOnOutsideTouch closes it when a
 * RecyclerView touch lands elsewhere.
 */
package com.qualenor.multispace.filemanager.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.OverScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class SwipeRevealLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val SCROLL_DURATION = 250
    }

    interface Tracker {
        fun onOpened(layout: SwipeRevealLayout)
        fun onClosed(layout: SwipeRevealLayout)
    }

    class SingleTracker : Tracker {
        private var openLayout: SwipeRevealLayout? = null

        override fun onOpened(layout: SwipeRevealLayout) {
            // A repeat onOpened for the row already held does not close it; any other held row is
            // animated shut before being replaced.
            openLayout?.takeIf { it !== layout }?.close(animated = true)
            openLayout = layout
        }

        override fun onClosed(layout: SwipeRevealLayout) {
            if (openLayout === layout) openLayout = null
        }

        fun closeOpenLayout(animated: Boolean = true) {
            openLayout?.close(animated)
            openLayout = null
        }
    }

    class CloseOnOutsideTouch(
        private val tracker: SingleTracker,
    ) : RecyclerView.OnItemTouchListener {

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            if (e.actionMasked == MotionEvent.ACTION_DOWN) {
                val child = rv.findChildViewUnder(e.x, e.y)
                val layout = child?.findLayout()
                // A down on empty space, on a row without a SwipeRevealLayout or on a closed row
                // closes the held row. A down on an open row leaves it to that row's own touch
                // handling.
                if (layout?.isOpen() != true) {
                    tracker.closeOpenLayout(animated = true)
                }
            }
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) = Unit

        override fun onRequestDisallowInterceptTouchEvent(disallow: Boolean) = Unit

        private fun View.findLayout(): SwipeRevealLayout? {
            if (this is SwipeRevealLayout) return this
            if (this is ViewGroup) {
                for (i in 0 until childCount) {
                    getChildAt(i).findLayout()?.let { return it }
                }
            }
            return null
        }
    }

    var tracker: Tracker? = null

    /** false leaves the row where it is: swipes pass to the parent. */
    var swipeEnabled = true

    private val scroller = OverScroller(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity

    private var maxOffset = 0
    private var offset = 0
    private var dragging = false
    private var initialX = 0f
    private var initialY = 0f
    private var lastX = 0f
    /**
     * Null until the first notice, so that first notice always goes through.
     */
    private var lastNotifiedOpen: Boolean? = null
    private val mainView: View?
        get() = if (childCount > 1) getChildAt(1) else null
    private val secondaryView: View?
        get() = if (childCount > 0) getChildAt(0) else null

    private var velocityTracker: VelocityTracker? = null

    /**
     * The offset is clamped to 0..maxOffset. With maxOffset 200, a request of 250 gives offset
     * 200, with the main view at -200 and child 0 at 0; offset 50 puts them at -50 and 150.
     */
    fun setOffset(newOffset: Int) {
        offset = newOffset.coerceIn(0, maxOffset)
        mainView?.translationX = (-offset).toFloat()
        secondaryView?.translationX = (maxOffset - offset).toFloat()
    }

    private fun close(animated: Boolean) {
        if (animated) animateTo(0) else setOffset(0)
        // The tracker is told straight away, while an animated close has only started;
        // computeScroll finishes it on later frames.
        notifyTracker(false)
    }

    private fun reveal(animated: Boolean) {
        if (maxOffset <= 0) return
        if (animated) animateTo(maxOffset) else setOffset(maxOffset)
        notifyTracker(true)
    }

    /**
     * The row counts as open once at least half is revealed: with maxOffset 200, offset 100 is
     * open and 99 is not.
     */
    fun isOpen(): Boolean = maxOffset > 0 && offset >= maxOffset / 2

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            setOffset(scroller.currX)
            postInvalidateOnAnimation()
        }
    }

    private fun animateTo(target: Int) {
        val endX = target.coerceIn(0, maxOffset)
        if (endX == offset) return
        scroller.startScroll(offset, 0, endX - offset, 0, SCROLL_DURATION)
        postInvalidateOnAnimation()
    }

    private fun notifyTracker(open: Boolean) {
        if (lastNotifiedOpen == open) return
        lastNotifiedOpen = open
        if (open) tracker?.onOpened(this) else tracker?.onClosed(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Snaps shut without telling the tracker and forgets the last notice, so the first open or
        // close after reattaching is reported again.
        if (!scroller.isFinished) scroller.abortAnimation()
        setOffset(0)
        lastNotifiedOpen = null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                initialX = ev.x
                initialY = ev.y
                lastX = ev.x
                dragging = false
                if (!scroller.isFinished) scroller.abortAnimation()
                velocityTracker?.recycle()
                velocityTracker = VelocityTracker.obtain().also { it.addMovement(ev) }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - initialX
                val dy = ev.y - initialY
                // Claims the gesture only for movement past the slop that is more horizontal than
                // vertical. Setting dragging here lets the first MOVE in onTouchEvent move the row
                // at once.
                if (swipeEnabled && !dragging && abs(dx) > touchSlop && abs(dx) > abs(dy)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                velocityTracker?.recycle()
                velocityTracker = null
                dragging = false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Reapply the current offset after layout.
        setOffset(offset)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        maxOffset = secondaryView?.measuredWidth ?: 0
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With nothing to reveal or swiping turned off, touches are handled as a plain
        // FrameLayout.
        if (maxOffset <= 0 || !swipeEnabled) return super.onTouchEvent(event)

        val velocity = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        velocity.addMovement(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                initialX = event.x
                lastX = event.x
                if (!scroller.isFinished) scroller.abortAnimation()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // A finger moving left gives a positive dx and opens further. Whole pixels are
                // applied and the fraction left over carries into the next event.
                val dx = lastX - event.x
                lastX = event.x
                if (!dragging && abs(event.x - initialX) > touchSlop) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                if (dragging) {
                    // toInt truncates toward zero. With lastX 100 and x 97.4, dx is 2.6, step is 2
                    // and lastX becomes 98.0, so a next event at 97.0 gives dx 1.0. A rightward
                    // drag of 2.6 gives step -2 with a carry of -0.6.
                    val step = dx.toInt()
                    setOffset(offset + step)
                    lastX = event.x + (dx - step)
                }
                return true
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // Velocity comes out in pixels per second, and CANCEL settles like UP. A leftward
                // fling opens and a rightward one closes. Below the fling threshold the nearer end
                // wins: with maxOffset 200, offset 120 opens and 80 closes.
                velocity.computeCurrentVelocity(1000)
                val xVelocity = velocity.xVelocity
                val target = when {
                    xVelocity < -minFlingVelocity -> maxOffset
                    xVelocity > minFlingVelocity -> 0
                    offset < maxOffset / 2 -> 0
                    else -> maxOffset
                }
                animateTo(target)
                velocityTracker?.recycle()
                velocityTracker = null
                dragging = false
                // Reports the chosen end before the animation runs. Because maxOffset is above 0
                // here, a nonzero target always means open.
                notifyTracker(target != 0)
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
