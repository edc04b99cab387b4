/*
 * Shows a draggable edge tab inside a host FrameLayout and positions it by setting its left and
 * top margins. show() inflates the view and places it collapsed on the left edge, vertically
 * centred. From then on the touch listener drives everything. A move past the touch slop expands
 * the view and drags it, and release snaps it collapsed to the nearer side. A tap on the collapsed
 * tab expands it against its edge and starts a five-second auto-collapse, while a tap on the
 * expanded panel collapses it and may open a quick-return dialog. removeFromParent() drops the
 * views and pending callbacks so show() can run again.
 */
package com.solvizo.main

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import appcontext.AppContextHolder
import com.draratra.trace.android.autotrack.aop.DraraTraAutoTrackHelper
import com.draratra.trace.android.sdk.DraraTraInstrumented
import com.solvizo.dialog.SimpleConfirmDialog
import com.qualenor.multispace.main.MainActivity
import com.qualenor.multispace.lock.ActivityTaskManager
import res.AppResources
import floatwidget.R
import kotlin.math.abs

/**
 * MainFloatingWidget：主页悬浮窗。
 *
 * - 以子 View 形式添加到宿主 FrameLayout 中，可拖动，松手后贴边收起。
 * - 收起状态下点击会展开并贴边；展开状态下点击会弹出快速返回对话框。
 */
class MainFloatingWidget(
    private val activity: Activity,
    private val host: FrameLayout,
) {
    /**
     * Sizes are in dp and are converted with the activity's display density. The collapsed tab is
     * COLLAPSED_SIZE_DP wide and EXPANDED_SIZE_DP tall, and WIDE_WIDTH_DP serves only as a
     * fallback width when the expanded panel has no measured width.
     */
    companion object {
        private const val AUTO_HIDE_DELAY_MS = 5000L
        private const val ANIMATION_DURATION_MS = 1_000L
        private const val SCALE_DURATION_MS = 1_000L
        private const val FADE_DURATION_MS = 1_000L
        private const val TOUCH_SLOP_DP = 10
        private const val COLLAPSED_SIZE_DP = 22
        private const val EXPANDED_SIZE_DP = 42
        private const val PADDING_DP = 10
        private const val MARGIN_DP = 8
        private const val WIDE_WIDTH_DP = 160
        private const val MIN_SCALE = 0.6f
        private const val OVERSHOOT_SCALE = 1.15f
    }

    private var rootView: View? = null

    private var expandedView: View? = null

    private var titleView: View? = null

    private var collapsedView: View? = null

    private var arrowView: ImageView? = null

    /**
     * The same object is passed to host.addView, so the widget is resized and moved by changing
     * its width, height or margins and requesting layout. It is null while nothing is shown.
     */
    private var layoutParams: FrameLayout.LayoutParams? = null

    /**
     * This handler is used only for the delayed auto-collapse, and removeFromParent clears
     * everything posted to it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Holds the single pending auto-collapse so that a new touch or a reschedule can cancel it.
     */
    private var hideRunnable: Runnable? = null

    private var isExpanded: Boolean = false

    /**
     * Records which edge the tab docks to; only collapse() changes it, and show() resets it to
     * left.
     */
    private var atLeft: Boolean = true

    /**
     * Raw screen coordinates of the previous touch event, used to compute per-event drag deltas.
     */
    private var touchX = 0f

    private var touchY = 0f

    /**
     * Raw coordinates of ACTION_DOWN, used to measure the total travel against the touch slop.
     */
    private var downRawX = 0f

    private var downRawY = 0f

    private var isDragging = false

    private val touchSlopPx: Float = dpToPxFloat(TOUCH_SLOP_DP)

    /**
     * Current left and top margins in px; every call to applyLayoutMargins is preceded by setting
     * these to the same values.
     */
    private var posX: Int = 0

    private var posY: Int = 0

    /**
     * Returns true for every event, so the view's own click handling never runs on its own. A
     * gesture becomes a drag only after its total travel exceeds touchSlopPx; otherwise the
     * release counts as a tap.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = View.OnTouchListener { _, event ->
        val root = rootView ?: return@OnTouchListener false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchX = event.rawX
                touchY = event.rawY
                downRawX = event.rawX
                downRawY = event.rawY
                isDragging = false
                // A new touch stops any pending auto-collapse so the widget does not shrink under
                // the finger.
                cancelAutoCollapse()
            }

            MotionEvent.ACTION_MOVE -> {
                // These deltas are measured from the previous event, not from the press point, so
                // each move adds only the latest step.
                val dx = event.rawX - touchX
                val dy = event.rawY - touchY

                if (!isDragging) {
                    val totalDeltaX = abs(event.rawX - downRawX)
                    val totalDeltaY = abs(event.rawY - downRawY)
                    // Example at density 2.0, where the slop is 20 px: a press at x=100 followed
                    // by a move to 112 is still a tap. A further move to 125 gives 25 > 20, so
                    // dragging starts, the panel expands, and it shifts by 13 px, the step since
                    // the previous event.
                    if (totalDeltaX > touchSlopPx || totalDeltaY > touchSlopPx) {
                        isDragging = true
                        expand()
                    }
                }

                if (isDragging) {
                    moveTo(posX + dx.toInt(), posY + dy.toInt())
                }

                // Updated on every move, even before dragging starts, so the first drag step does
                // not include the slop distance already travelled.
                touchX = event.rawX
                touchY = event.rawY
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP,
            -> {
                // ACTION_CANCEL takes the same branches as ACTION_UP, so a cancelled gesture that
                // never dragged still acts as a tap.
                if (isDragging) {
                    snapToEdge()
                } else {
                    if (isExpanded) {
                        showFastReturnDialog()
                    } else {
                        settle()
                    }
                }
            }
        }
        // Only an ACTION_UP without a drag calls performClick, which reaches onRootClick; without
        // this call the click listener would never fire because the touch listener consumes the
        // events.
        if (event.action == MotionEvent.ACTION_UP && !isDragging) {
            root.performClick()
        }
        true
    }

    /**
     * Lets the panel size itself with WRAP_CONTENT. Its real width is known only after the next
     * layout pass, so settle() posts its docking step.
     */
    private fun expand() {
        if (isExpanded) return
        isExpanded = true
        expandedView?.visibility = View.VISIBLE
        collapsedView?.visibility = View.GONE

        layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        rootView?.requestLayout()
    }

    /**
     * Does nothing when the widget is already collapsed, so atLeft and the visuals change only on
     * an expanded-to-collapsed transition. The fixed tab size lets getWidgetWidth and
     * getWidgetHeight read it from the layout params.
     */
    private fun collapse(left: Boolean) {
        if (!isExpanded) return
        isExpanded = false
        atLeft = left

        expandedView?.visibility = View.GONE
        collapsedView?.visibility = View.VISIBLE

        updateDockVisuals(left)

        val collapsedW = dpToPx(COLLAPSED_SIZE_DP)
        val collapsedH = dpToPx(EXPANDED_SIZE_DP)

        layoutParams?.width = collapsedW
        layoutParams?.height = collapsedH
        rootView?.requestLayout()
    }

    /**
     * Cancelling first keeps at most one collapse pending. After AUTO_HIDE_DELAY_MS, a panel that
     * is still expanded snaps back to its edge.
     */
    private fun scheduleAutoCollapse() {
        cancelAutoCollapse()
        val r = Runnable { autoCollapseIfExpanded() }
        hideRunnable = r
        handler.postDelayed(r, AUTO_HIDE_DELAY_MS)
    }

    private fun cancelAutoCollapse() {
        hideRunnable?.let { handler.removeCallbacks(it) }
        hideRunnable = null
    }

    private fun autoCollapseIfExpanded() {
        if (!isExpanded) return
        snapToEdge()
    }

    fun show() {
        // If the host has not been laid out yet, the start position uses the screen size, so
        // placeInitially is posted to recompute it from the host's real size.
        if (isAttached()) return

        // attachToRoot is false so that the view is added further down together with the prepared
        // params.
        val root = LayoutInflater.from(activity).inflate(R.layout.main_floating_widget, host, false)
        rootView = root
        expandedView = root.findViewById(R.id.expanded_panel)
        expandedView?.findViewById<TextView>(R.id.expanded_label)
            ?.text = AppContextHolder.getContext().getString(AppResources.StringRes.floating_panel_label)
        titleView = root.findViewById(R.id.title_panel)
        collapsedView = root.findViewById(R.id.collapsed_tab)
        arrowView = root.findViewById(R.id.arrow)

        expandedView?.visibility = View.GONE
        collapsedView?.visibility = View.VISIBLE

        isExpanded = false
        atLeft = true
        updateDockVisuals(atLeft = true)

        val collapsedW = dpToPx(COLLAPSED_SIZE_DP)
        val collapsedH = dpToPx(EXPANDED_SIZE_DP)
        val startX = 0
        // Example: a host 1000 px tall at density 2.0 gives an 84 px tab and a top margin of 500 -
        // 42 = 458.
        val startY = (getParentHeight() / 2) - (collapsedH / 2)

        posX = startX
        posY = startY

        val params = FrameLayout.LayoutParams(collapsedW, collapsedH).apply {
            leftMargin = posX
            topMargin = posY
        }
        layoutParams = params
        root.setOnTouchListener(touchListener)
        root.setOnClickListener { onRootClick(it) }

        host.addView(root, params)
        root.post { placeInitially() }
    }

    // 点击仅做埋点上报，拖动与展开收起由触摸监听处理
    @DraraTraInstrumented
    private fun onRootClick(view: View) {
        DraraTraAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * When nothing is shown, this only cancels the auto-collapse. Otherwise it drops every view
     * reference, so isAttached() becomes false and a later show() inflates a new view.
     */
    fun removeFromParent() {
        cancelAutoCollapse()
        hideRunnable = null
        val root = rootView ?: return

        rootView = null
        expandedView = null
        titleView = null
        collapsedView = null
        arrowView = null
        layoutParams = null

        handler.removeCallbacksAndMessages(null)
        host.removeView(root)
    }

    fun isAttached(): Boolean = rootView?.parent != null

    /**
     * Collapses to the nearer edge first. The dialog opens only when the tracked current activity
     * is MainActivity, and confirming it calls that activity's openMainScreen.
     */
    private fun showFastReturnDialog() {
        cancelAutoCollapse()
        snapToEdge()
        val current = ActivityTaskManager.createInstance().currentActivity
        if (current is MainActivity) {
            SimpleConfirmDialog().setOnConfirmListener { current.openMainScreen() } // 绑定确认需要执行的请求
                .show(current.supportFragmentManager, "FastReturnDialog")
        }
    }

    /**
     * Docking is posted so it runs after the layout that expand() requests, when root.width
     * reflects the panel.
     */
    private fun settle() {
        expand()
        val root = rootView ?: return
        root.post { dockToEdge(root) }
    }

    /**
     * Places the expanded panel flush against the side it was docked on, then starts the
     * auto-collapse timer.
     */
    private fun dockToEdge(root: View) {
        val parentW = getParentWidth()
        // A width no larger than the collapsed tab means the panel has not been laid out yet, so
        // it is measured without constraints. If that still yields 0, WIDE_WIDTH_DP is used.
        val measuredW = if (root.width > dpToPx(COLLAPSED_SIZE_DP)) root.width else run {
            root.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            )
            root.measuredWidth
        }
        val width = if (measuredW > 0) measuredW else dpToPx(WIDE_WIDTH_DP)
        // Example: with a 1080 px parent and a 320 px panel docked right, x = 760; moveTo then
        // clamps it into the parent.
        val newX = when (atLeft) {
            true -> 0
            else -> parentW - width
        }
        moveTo(newX, posY)
        scheduleAutoCollapse()
    }

    /**
     * 从 [offsetX] 处水平滑入，同时由小放大到略超出原尺寸，再回弹到原尺寸。
     */
    fun playEntranceAnimation(view: View, offsetX: Int) {
        val startX = offsetX.toFloat()
        view.translationX = startX
        view.scaleX = MIN_SCALE
        view.scaleY = MIN_SCALE

        val slideIn = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startX, 0f).apply {
            duration = ANIMATION_DURATION_MS
            interpolator = DecelerateInterpolator()
        }
        val scaleUpX = ObjectAnimator.ofFloat(view, View.SCALE_X, MIN_SCALE, OVERSHOOT_SCALE).apply {
            duration = SCALE_DURATION_MS
            interpolator = DecelerateInterpolator()
        }
        val scaleUpY = ObjectAnimator.ofFloat(view, View.SCALE_Y, MIN_SCALE, OVERSHOOT_SCALE).apply {
            duration = SCALE_DURATION_MS
            interpolator = DecelerateInterpolator()
        }
        val scaleBackX = ObjectAnimator.ofFloat(view, View.SCALE_X, OVERSHOOT_SCALE, 1f).apply {
            duration = FADE_DURATION_MS
        }
        val scaleBackY = ObjectAnimator.ofFloat(view, View.SCALE_Y, OVERSHOOT_SCALE, 1f).apply {
            duration = FADE_DURATION_MS
        }

        // scaleBack is chained after scaleUpX, so the animation runs for 2 s in total: 1 s of
        // sliding and growing to OVERSHOOT_SCALE, then 1 s of shrinking back to 1f.
        AnimatorSet().apply {
            playTogether(slideIn, scaleUpX, scaleUpY)
            play(scaleBackX).with(scaleBackY).after(scaleUpX)
            start()
        }
    }

    /**
     * Runs after the first layout pass. It re-centres the collapsed tab vertically against the
     * host's real size and writes the margins directly, without clamping.
     */
    private fun placeInitially() {
        val parentW = getParentWidth()
        val parentH = getParentHeight()
        val w = dpToPx(COLLAPSED_SIZE_DP)
        val h = dpToPx(EXPANDED_SIZE_DP)
        val left = when (atLeft) {
            true -> 0
            else -> parentW - w
        }
        val top = (parentH / 2) - (h / 2)
        posX = left
        posY = top
        applyLayoutMargins(left, top)
    }

    private fun snapToEdge() {
        val parentW = getParentWidth()
        val parentH = getParentHeight()

        val width = rootView?.width?.takeIf { it > 0 } ?: dpToPx(WIDE_WIDTH_DP)
        val center = posX + width / 2
        // Chooses the side by the widget's horizontal centre. Example: with a 1080 px parent and a
        // 320 px widget at posX 500, the centre is 660, which is not below 540, so the tab docks
        // right.
        val left = center < (parentW / 2)

        collapse(left)

        val w = dpToPx(COLLAPSED_SIZE_DP)
        val h = dpToPx(EXPANDED_SIZE_DP)
        val margin = dpToPx(MARGIN_DP)
        // Keeps MARGIN_DP above and below. Example: parentH 2000, h 84 and margin 16 allow y from
        // 16 to 1900. The upper bound is applied last, so it wins in a short parent, and moveTo
        // then raises a negative y to 0.
        val y = posY.coerceAtLeast(margin)
        val newX = when (left) {
            true -> 0
            else -> parentW - w
        }
        val safeY = y.coerceAtMost(parentH - h - margin)
        moveTo(newX, safeY)
    }

    /**
     * Keeps the whole widget inside the parent. The maxima are floored at 0 because coerceIn
     * throws when its maximum is below its minimum, which would happen if the widget were larger
     * than the parent.
     */
    private fun moveTo(x: Int, y: Int) {
        val parentW = getParentWidth()
        val parentH = getParentHeight()
        val w = getWidgetWidth()
        val h = getWidgetHeight()
        val minX = 0
        val maxX = (parentW - w).coerceAtLeast(0)
        val minY = 0
        val maxY = (parentH - h).coerceAtLeast(0)

        val clampedX = x.coerceIn(minX, maxX)
        val clampedY = y.coerceIn(minY, maxY)

        posX = clampedX
        posY = clampedY
        applyLayoutMargins(clampedX, clampedY)
    }

    /**
     * Does nothing before show() or after removeFromParent(), when layoutParams is null.
     */
    private fun applyLayoutMargins(leftMargin: Int, topMargin: Int) {
        val params = layoutParams ?: return
        params.leftMargin = leftMargin
        params.topMargin = topMargin
        rootView?.layoutParams = params
        rootView?.requestLayout()
    }

    /**
     * The host's size is 0 until it has been laid out, so the screen size from the display metrics
     * is used instead.
     */
    private fun getParentWidth(): Int = host.width.takeIf { it > 0 } ?: activity.resources.displayMetrics.widthPixels

    private fun getParentHeight(): Int = host.height.takeIf { it > 0 } ?: activity.resources.displayMetrics.heightPixels

    /**
     * Prefers a positive layout-param width, which exists only while collapsed because expand()
     * sets WRAP_CONTENT. It then falls back to the laid-out width, and finally to a size chosen by
     * state.
     */
    private fun getWidgetWidth(): Int {
        val fromLp = layoutParams?.width?.takeIf { it > 0 }
        if (fromLp != null) return fromLp
        val fromView = rootView?.width?.takeIf { it > 0 }
        if (fromView != null) return fromView
        return dpToPx(if (isExpanded) WIDE_WIDTH_DP else COLLAPSED_SIZE_DP)
    }

    private fun getWidgetHeight(): Int {
        val fromLp = layoutParams?.height?.takeIf { it > 0 }
        if (fromLp != null) return fromLp
        val fromView = rootView?.height?.takeIf { it > 0 }
        if (fromView != null) return fromView
        return dpToPx(EXPANDED_SIZE_DP)
    }

    /**
     * Padding goes on the relative side away from the docked edge, and the arrow turns 180° when
     * the tab docks right.
     */
    private fun updateDockVisuals(atLeft: Boolean) {
        val bg = when (atLeft) {
            true -> R.drawable.bg_dock_left
            else -> R.drawable.bg_dock_right
        }
        collapsedView?.setBackgroundResource(bg)

        val padding = dpToPx(PADDING_DP)
        when (atLeft) {
            true -> {
                collapsedView?.setPaddingRelative(0, 0, padding, 0)
                arrowView?.rotation = 0f
            }

            else -> {
                collapsedView?.setPaddingRelative(padding, 0, 0, 0)
                arrowView?.rotation = 180f
            }
        }
    }

    /**
     * Truncates toward zero: 22 dp at density 2.75 is 60.5, which becomes 60 px.
     */
    private fun dpToPx(dp: Int): Int {
        val density = activity.resources.displayMetrics.density
        return (dp * density).toInt()
    }

    private fun dpToPxFloat(dp: Int): Float {
        val density = activity.resources.displayMetrics.density
        return dp * density
    }
}
