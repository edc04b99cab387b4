package com.qualenor.multispace.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Home page pull-down: dragging the content down slides it out and shows what lies behind the
 * layout (the file space). The activity feeds every touch through [interceptTouch] first, so the
 * drag works above the list too. Progress runs from 0 (closed) to 1 (open) and is reported to the
 * screen, which scales and fades its content with it.
 */
class SlideLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var canOpen: () -> Boolean = { false }
    private var onOpened: () -> Unit = {}
    private var onClosed: () -> Unit = {}
    private var blocked: () -> Boolean = { false }
    private var onProgress: (Float) -> Unit = {}

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var progress = 0f
    private var opened = false
    private var dragging = false
    private var downY = 0f
    private var startProgress = 0f
    private var animator: ValueAnimator? = null

    /**
     * canOpen is asked before a pull down starts; blocked vetoes any drag (open or close);
     * onOpened/onClosed run when the layout settles fully open or fully closed.
     */
    fun setup(
        canOpen: () -> Boolean,
        onOpened: () -> Unit,
        onClosed: () -> Unit,
        blocked: () -> Boolean,
        onProgress: (Float) -> Unit,
    ) {
        this.canOpen = canOpen
        this.onOpened = onOpened
        this.onClosed = onClosed
        this.blocked = blocked
        this.onProgress = onProgress
    }

    fun open() = animateTo(1f)

    fun close() = animateTo(0f)

    /** Closes an open layout and reports whether the back press was used for it. */
    fun handleBackPressed(): Boolean {
        if (!opened && progress == 0f) return false
        close()
        return true
    }

    /** Returns true while the event belongs to a drag of this layout. */
    fun interceptTouch(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = false
                downY = ev.rawY
                startProgress = progress
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.rawY - downY
                if (!dragging && abs(dy) > touchSlop && animator?.isRunning != true && !blocked()) {
                    val pullDown = !opened && dy > 0 && canOpen()
                    val pushUp = opened && dy < 0
                    if (pullDown || pushUp) {
                        // Before the drag starts, so the cancel routed back through the activity
                        // passes on to the views instead of ending this drag.
                        cancelChildren(ev)
                        dragging = true
                        downY = ev.rawY
                        startProgress = progress
                    }
                }
                if (dragging) {
                    val range = height.coerceAtLeast(1)
                    setProgress((startProgress + (ev.rawY - downY) / range).coerceIn(0f, 1f))
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    animateTo(if (progress >= 0.5f) 1f else 0f)
                    return true
                }
            }
        }
        return false
    }

    /** The views below saw the start of this gesture; tell them it ended. */
    private fun cancelChildren(ev: MotionEvent) {
        val cancel = MotionEvent.obtain(ev)
        cancel.action = MotionEvent.ACTION_CANCEL
        rootView.dispatchTouchEvent(cancel)
        cancel.recycle()
    }

    private fun animateTo(target: Float) {
        animator?.cancel()
        if (progress == target) {
            setProgress(target)
            return
        }
        animator = ValueAnimator.ofFloat(progress, target).apply {
            duration = 250L
            interpolator = DecelerateInterpolator()
            addUpdateListener { setProgress(it.animatedValue as Float) }
            start()
        }
    }

    private fun setProgress(value: Float) {
        progress = value
        val offset = value * height
        for (i in 0 until childCount) {
            getChildAt(i).translationY = offset
        }
        onProgress(value)
        if (value >= 1f && !opened) {
            opened = true
            onOpened()
        } else if (value <= 0f && opened) {
            opened = false
            onClosed()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
