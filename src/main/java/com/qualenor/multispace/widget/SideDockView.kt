/*
 * Builds a full-screen overlay that docks a collapsible panel of running guest apps to the left or
 * right screen edge, and the companion's attachIfNeeded adds it at most once to each activity's
 * content view. Binding to an activity wires the adapter's click callbacks and observes the
 * running-app list. It also starts a 30-second reload loop on a main-thread handler, which carries
 * the 3-second auto-collapse timer too. While the dock is collapsed, the handle's and panel's
 * touch listener handles opening gestures; while it is open, onInterceptTouchEvent and
 * onTouchEvent take over horizontal drags that collapse the panel or move it to the other edge.
 * Both paths share the gesture fields, which are reset on ACTION_DOWN, and the app-state receiver
 * lives from attach to detach.
 */
package com.qualenor.multispace.widget

import guest.GuestAppManager

import app.account.proxy.BadgeNotifier
import binding.SideDockBinding
import app.language.setBackgroundResource
import app.language.setImageResourceId
import app.language.updateResourceDataWithDefaults
import appcontext.AppContextHolder
import res.AppResources
import app.sidedock.DockPrefs
import app.sidedock.SideDockAppAdapter
import app.sidedock.SideDockLaunchGate
import app.space.trace.EventTracker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.pelredex.base.utils.notifyDataChangedRange
import com.pelredex.base.utils.registerReceiverCompat
import com.pelredex.base.utils.setDiffData
import com.pelredex.base.utils.setOnClick
import com.solvizo.base.guestapp.AppOptionViewModel
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.RunningViewmodel
import com.solvizo.base.guestapp.common.AppStateReceiver
import com.qualenor.multispace.guide.GuideActivity
import com.qualenor.multispace.guide.WelcomeActivity
import com.qualenor.multispace.main.MainActivity
import com.solvizo.main.MainLiveDataHolder
import com.solvizo.setting.PasswordActivity
import com.qualenor.multispace.splash.SplashActivity

import kotlin.math.abs

class SideDockView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Inflated with attachToParent true, so the dock layout becomes this frame's child during
     * construction, before the init block wires it up.
     */
    private val binding = SideDockBinding.inflate(LayoutInflater.from(context), this, true)
    private val sideDockHandler by lazy { createHandler() }
    private val sideDockAdapter by lazy { newSideDockAdapter() }
    /**
     * Each dock builds its own view models, and the receiver below feeds this same
     * runningViewmodel instance.
     */
    private var appOptionViewModel = AppOptionViewModel()
    private var runningViewmodel = RunningViewmodel()
    private val appStateReceiver : AppStateReceiver by lazy { createAppStateReceiver() }
    /**
     * Read once at construction; only finishSideSwitch changes it afterwards, and it writes the
     * new side back to DockPrefs.
     */
    private var isLeftAligned = DockPrefs.getSideDockOnLeft()
    /**
     * Eight dp truncated to pixels, e.g. 24px at density 3.
     */
    private val touchSlopPx : Int by lazy { computeTouchSlopPx() }
    private val dragRangePx : Float
        get() {
            // Before layout the panel width is 0, so the 120dp fallback keeps progress divisions
            // away from zero.
            val width = binding.llBrivoTixPanel.width
            return if (width <= 0) dpToPx(120).toFloat() else width.toFloat()
        }
    /**
     * Offset that puts the panel fully behind its own edge, e.g. -300 for a 300px panel on the
     * left and +300 on the right.
     */
    private val collapsedTranslationX : Float
        get() {
            val dragRange = dragRangePx
            return if (isLeftAligned) -dragRange else dragRange
        }

    // Collapses the expanded dock once it has been left alone for a while
    private val hideRunnable = Runnable {
        // The dock may already have been closed by a touch, so the flag is checked before
        // collapsing.
        if (expanded) {
            collapse(true)
        }
    }

    // Reloads the running apps periodically while the dock is bound
    private val keepAliveRunnable = object : Runnable {
        override fun run() {
            runningViewmodel.initData()
            // Reposts itself, so the loop runs until the handler's callbacks are removed.
            sideDockHandler.postDelayed(this, 30_000L)
        }
    }
    /**
     * Shared by the handle and the panel, so both feed handleDockTouch.
     */
    private val touchListener = OnTouchListener { _, event ->
        handleDockTouch(event)
    }

    // Horizontal distance the dock container can travel to reach the other edge
    private val sideSwitchRangePx : Float
        get() {
            // Root width minus container width, floored at zero; zero falls back to 220dp, e.g.
            // 1080 - 360 = 720px of travel.
            val maxTranslationX = (binding.dockRoot.width - binding.brivoTixContainer.width).coerceAtLeast(0)
            return if (maxTranslationX <= 0) dpToPx(220).toFloat() else maxTranslationX.toFloat()
        }

    /**
     * App launches from the list go only to this activity while it is neither finishing nor
     * destroyed.
     */
    private var hostActivity: Activity? = null
    /**
     * Non-null exactly while the receiver is registered, which keeps register and unregister from
     * running twice.
     */
    private var registeredContext: Context? = null

    /**
     * Decides which touch path runs: the touch listener when false, interception when true.
     */
    private var expanded = false

    /** Whether the dock is open; the main screen keeps its pull-down from starting then. */
    val isExpanded: Boolean get() = expanded
    private var downRawX = 0f
    private var downRawY = 0f
    private var dragging = false
    /**
     * True while a horizontal drag is opening or closing the panel; on release it resolves at
     * dragProgress 0.5.
     */
    private var pendingSwipe = false
    private var isSwitching = false
    /**
     * Holds isLeftAligned as it was at the gesture's start, so the side switch knows which way the
     * container moved.
     */
    private var expandedBeforeDrag = false
    /**
     * Panel openness during a drag, from 0 (hidden at the edge) to 1 (fully open).
     */
    private var dragProgress = 0f
    private var switchProgress = 0f
    /**
     * Set when an open-panel ACTION_DOWN lands on the panel, so that onTouchEvent handles the
     * gesture.
     */
    private var interceptingTouch = false

    init {
        binding.rvBrivoTixApps.layoutManager = LinearLayoutManager(context)
        binding.rvBrivoTixApps.adapter = sideDockAdapter
        // A click on the panel only pushes the auto-collapse back.
        binding.llBrivoTixPanel.setOnClickListener {
            refreshAutoCollapse()
        }
        binding.flBrivoTixHandle.setOnTouchListener(touchListener)
        binding.llBrivoTixPanel.setOnTouchListener(touchListener)
        binding.ivBrivoTixLogo.setOnClick {
            openMainActivity()
        }
    }

    /**
     * Sets up callbacks, observers and the first open/closed state, and is meant to run once per
     * view right after construction. easyShowDock opens the dock and closes it again after about
     * three seconds.
     */
    fun bindToActivity(easyShowDock: Boolean, activity: Activity?) {
        hostActivity = activity
        val activityContext = activity as? AppCompatActivity
        // When no install record exists for the clicked app, nothing launches but the collapse
        // timer is still restarted. A launch passes the password gate first, then targets the
        // guest manager's current context, falling back to the host activity.
        sideDockAdapter.itemClickListener = { runningInfo ->
            if (expanded) {
                EventTracker.instance.clickActivityPopup()
            }
            GuestAppMMKVUtils.getInstallAppRecord(
                runningInfo.appInfo.appPackageName,
                runningInfo.appInfo.appUserId,
                runningInfo.appInfo.installForm()
            )?.also { installAppRecord ->
                val targetActivity = hostActivity?.takeUnless { it.isFinishing || it.isDestroyed }
                targetActivity?.let {
                    SideDockLaunchGate.launchWithPasswordGate(it, context, installAppRecord) {
                        val launchTargetContext = (GuestAppManager.getInstance().currentContext ?: it)
                        appOptionViewModel.launchAppNow(
                            launchTargetContext,
                            installAppRecord,
                            "click"
                        )
                    }
                }
            }
            refreshAutoCollapse()
        }
        // Clears the app's badge, marks the row not running and redraws only that position.
        sideDockAdapter.itemPositionClickListener = { appInfo, position ->
            BadgeNotifier.getInstance().clearBadge(appInfo.appInfo.appPackageName, appInfo.appInfo.appUserId)
            appInfo.isRunning = false
            sideDockAdapter.notifyItemChanged(position)
            refreshAutoCollapse()
        }

        // observeForever delivers updates whatever the host's lifecycle state; a null list is
        // handled as empty and rows are diffed by "package_userId".
        runningViewmodel.runningApps.observeForever { runningApps ->
            val safeRunningApps = runningApps ?: ArrayList()
            sideDockAdapter.setDiffData(safeRunningApps) {
                "${it.appInfo.appPackageName}_${it.appInfo.appUserId}"
            }
            updateListHeight(safeRunningApps.size)
            binding.rvBrivoTixApps.isVisible = safeRunningApps.isNotEmpty()
            binding.viewBrivoTixDivider.isVisible = safeRunningApps.isNotEmpty()
            // Visibility is taken from expanded again because list updates can arrive while a drag
            // has left both views in between states.
            binding.llBrivoTixPanel.isVisible = expanded
            binding.flBrivoTixHandle.isVisible = !expanded
        }

        updateLayoutParams()
        runningViewmodel.initData()
        // Removing first stops a second bind from stacking another reload loop.
        sideDockHandler.removeCallbacks(keepAliveRunnable)
        sideDockHandler.postDelayed(keepAliveRunnable, 30_000L)
        // Only AppCompatActivity hosts get the ad-state observer, which is tied to their
        // lifecycle.
        activityContext?.lifecycle?.let { safeLifecycle ->
            MainLiveDataHolder.adShownState
                .addObserver (safeLifecycle) {
                refreshAdapter()
            }
        }

        if (easyShowDock) {
            // expandDock already schedules the hide after 3 seconds; the extra post below
            // collapses the dock even if touches kept restarting that timer.
            expandDock(true)
            sideDockHandler.postDelayed({
                collapseLater()
            }, 3000)
        } else {
            collapse(true)
        }

        binding.llDock.updateResourceDataWithDefaults(background = AppResources.Colors.dockBackground,
            controlledBackground = AppResources.Colors.dockControlledBackground)
        setImageResourceId(binding.svBrivoTixHandle,imageId = AppResources.Drawables.brivoTixHandle)
        setBackgroundResource(binding.viewBrivoTixDivider, AppResources.Colors.brivoTixDivider)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The receiver is registered per attach, so a view that is detached and attached again
        // registers again.
        registerStateReceiver()
    }

    override fun onDetachedFromWindow() {
        // Clears every pending handler message, including the reload loop and the auto-collapse.
        removeAllCallbacks()
        unregisterStateReceiver()
        super.onDetachedFromWindow()
    }

    /**
     * While open, a press outside both panel and handle collapses the dock, and presses or moves
     * over them delay the collapse; every event still continues to the children.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (expanded) {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                val isTouchOnPanel = isPointInView(binding.llBrivoTixPanel, event.rawX, event.rawY)
                val isTouchOnHandle = isPointInView(binding.flBrivoTixHandle, event.rawX, event.rawY)
                if (!isTouchOnPanel && !isTouchOnHandle) {
                    collapse(true)
                } else {
                    refreshAutoCollapse()
                }
            }
            if (event.actionMasked == MotionEvent.ACTION_MOVE) {
                val isTouchOnPanel = isPointInView(binding.llBrivoTixPanel, event.rawX, event.rawY)
                val isTouchOnHandle = isPointInView(binding.flBrivoTixHandle, event.rawX, event.rawY)
                if (isTouchOnPanel || isTouchOnHandle) {
                    refreshAutoCollapse()
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun updateLayoutParams() {
        val containerParams = binding.brivoTixContainer.layoutParams as LayoutParams
        // Gravity puts the container on the docked edge; the 8dp margin keeps the panel off that
        // edge.
        containerParams.gravity = if (isLeftAligned) Gravity.START else Gravity.END
        binding.brivoTixContainer.layoutParams = containerParams

        val panelParams = binding.llBrivoTixPanel.layoutParams as LinearLayout.LayoutParams
        if (isLeftAligned) {
            panelParams.marginStart = dpToPx(8)
            panelParams.marginEnd = 0
        } else {
            panelParams.marginStart = 0
            panelParams.marginEnd = dpToPx(8)
        }
        binding.llBrivoTixPanel.layoutParams = panelParams

        // The handle offsets are not symmetric, e.g. at density 2 the handle sits at -84px when
        // left and +96px when right.
        val handleTranslation = if (isLeftAligned) -dpToPx(42) else dpToPx(48)
        binding.flBrivoTixHandle.translationX = handleTranslation.toFloat()
    }

    /**
     * Marks the dock open, shows the panel in place of the handle and restarts the 3-second
     * auto-collapse timer.
     */
    fun expandDock(animated: Boolean) {
        refreshAdapter()
        val wasVisible = binding.llBrivoTixPanel.isVisible
        expanded = true
        // Running animations are cancelled so a half-finished collapse cannot finish over the
        // opened panel; showHandleAfterCollapse also returns early once expanded is true.
        binding.flBrivoTixHandle.animate().cancel()
        binding.llBrivoTixPanel.animate().cancel()
        binding.llBrivoTixPanel.isVisible = true
        binding.flBrivoTixHandle.isVisible = false
        if (animated) {
            // The 24px slide-in only starts from hidden, so a panel already shown by a drag
            // animates from its current alpha and offset.
            if (!wasVisible) {
                binding.llBrivoTixPanel.alpha = 0f
                binding.llBrivoTixPanel.translationX = if (isLeftAligned) -24f else 24f
            }
            binding.llBrivoTixPanel.animate().alpha(1f).translationX(0f).setDuration(220L).start()
        } else {
            binding.llBrivoTixPanel.alpha = 1f
            binding.llBrivoTixPanel.translationX = 0f
        }
        refreshAutoCollapse()
    }

    /**
     * Clears expanded and the pending auto-collapse first, so a later hideRunnable does nothing.
     */
    fun collapse(animated: Boolean) {
        expanded = false
        sideDockHandler.removeCallbacks(hideRunnable)
        binding.flBrivoTixHandle.animate().cancel()
        binding.llBrivoTixPanel.animate().cancel()
        // With no animation, or while detached, the final state is applied directly.
        if (!animated || !isAttachedToWindow) {
            binding.llBrivoTixPanel.isVisible = false
            binding.llBrivoTixPanel.translationX = 0f
            binding.llBrivoTixPanel.alpha = 1f
            binding.flBrivoTixHandle.isVisible = true
            binding.flBrivoTixHandle.alpha = 1f
            return
        }
        // Fades the panel out toward its edge over 180ms, then swaps in the handle.
        binding.llBrivoTixPanel.animate()
            .alpha(0f)
            .translationX(collapsedTranslationX)
            .setDuration(180L)
            .withEndAction {
                showHandleAfterCollapse()
            }
            .start()
    }

    fun isSideDockExpanded(): Boolean = expanded

    /**
     * Changes only the flag; panel and handle visibility stay as they are until the next expand,
     * collapse or list update.
     */
    fun setSideDockExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    /**
     * Listener for the handle and the panel. It returns true on ACTION_DOWN so the rest of the
     * gesture reaches it.
     */
    private fun handleDockTouch(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                dragging = false
                pendingSwipe = false
                isSwitching = false
                dragProgress = if (expanded) 1f else 0f
                expandedBeforeDrag = isLeftAligned
                switchProgress = 0f
                binding.brivoTixContainer.animate().cancel()
                // Clears any offset left by an earlier side-switch animation before the new
                // gesture starts.
                binding.brivoTixContainer.translationX = 0f
                if (expanded) {
                    refreshAutoCollapse()
                }
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // While open, moves are left to the intercept path.
                if (expanded) return false
                val deltaX = event.rawX - downRawX
                val deltaY = event.rawY - downRawY
                if (!dragging) {
                    // Inside the slop the gesture stays claimed; a mostly vertical move is
                    // released to other handlers.
                    if (abs(deltaX) < touchSlopPx && abs(deltaY) < touchSlopPx) return true
                    if (abs(deltaX) > abs(deltaY)) {
                        dragging = true
                    } else {
                        return false
                    }
                }
                // Positive means away from the docked edge. For example, with the dock on the
                // left, deltaX 60 and a 300px range give progress 0.2: the panel sits at -240px
                // with alpha 0.36.
                val collapseOffsetX = if (isLeftAligned) deltaX else -deltaX
                when {
                    collapseOffsetX > 0f -> {
                        pendingSwipe = true
                        dragProgress = (collapseOffsetX / dragRangePx).coerceIn(0f, 1f)
                        applyCollapseProgress(dragProgress)
                        return true
                    }

                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                val deltaX = event.rawX - downRawX
                val deltaY = event.rawY - downRawY
                if (expanded) {
                    // On the open dock only a tap counts, and it just restarts the timer.
                    return if (abs(deltaX) < touchSlopPx && abs(deltaY) < touchSlopPx) {
                        refreshAutoCollapse()
                        true
                    } else {
                        false
                    }
                }
                when {
                    pendingSwipe -> {
                        // A drag released at or past half the range opens the dock; otherwise it
                        // closes again.
                        val shouldOpen = dragProgress >= 0.5f
                        pendingSwipe = false
                        if (shouldOpen) {
                            EventTracker.instance.clickHomepage("pop_up")
                            expandDock(true)
                        } else {
                            collapse(true)
                        }
                        return true
                    }

                    // A tap within the slop opens the dock.
                    abs(deltaX) < touchSlopPx && abs(deltaY) < touchSlopPx -> {
                        EventTracker.instance.clickHomepage("pop_up")
                        expandDock(true)
                    }

                    // Vertical moves and horizontal ones shorter than 24dp are not handled.
                    abs(deltaX) < abs(deltaY) || abs(deltaX) < 24 * resources.displayMetrics.density -> return false
                    // A swipe away from the docked edge opens the dock even when no progress was
                    // tracked.
                    isLeftAligned && deltaX > 0 || !isLeftAligned && deltaX < 0 -> {
                        EventTracker.instance.clickHomepage("pop_up")
                        expandDock(true)
                    }

                    else -> return false
                }
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                // A cancelled drag is settled at the same 0.5 threshold as a release.
                if (expanded) return false
                if (pendingSwipe) {
                    val shouldOpen = dragProgress >= 0.5f
                    pendingSwipe = false
                    if (shouldOpen) {
                        EventTracker.instance.clickHomepage("pop_up")
                        expandDock(true)
                    } else {
                        collapse(true)
                    }
                    return true
                }
                return false
            }
        }
        return false
    }

    /**
     * Works only while open. ACTION_DOWN is never stolen, so list items still get taps; the
     * gesture is taken once a panel touch moves mostly horizontally beyond the slop.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!expanded) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                interceptingTouch = isTouchOnPanel(ev.rawX, ev.rawY)
                if (interceptingTouch) {
                    downRawX = ev.rawX
                    downRawY = ev.rawY
                    dragging = false
                    pendingSwipe = false
                    isSwitching = false
                    expandedBeforeDrag = isLeftAligned
                    switchProgress = 0f
                    // Progress starts at 1 because the panel is fully open when the drag begins.
                    dragProgress = 1f
                    binding.brivoTixContainer.animate().cancel()
                    binding.brivoTixContainer.translationX = 0f
                }
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                if (!interceptingTouch) return false
                val deltaX = ev.rawX - downRawX
                val deltaY = ev.rawY - downRawY
                if (abs(deltaX) < touchSlopPx && abs(deltaY) < touchSlopPx) return false
                if (abs(deltaX) > abs(deltaY)) {
                    dragging = true
                    refreshAutoCollapse()
                    return true
                }
                return false
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                interceptingTouch = false
                return false
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches that were not intercepted from the open panel get the default frame handling.
        if (!expanded || !interceptingTouch) {
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                onSwipeMove(event.rawX - downRawX, event.rawY - downRawY)
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                finishTouchGesture()
                interceptingTouch = false
                return true
            }
        }
        return true
    }

    // A swipe away from the dock's edge moves it to the other side; a swipe toward its edge collapses it
    fun onSwipeMove(deltaX: Float, deltaY: Float) {
        val collapseOffsetX = if (isLeftAligned) -deltaX else deltaX
        val sideSwitchOffsetX = if (isLeftAligned) deltaX else -deltaX
        when {
            sideSwitchOffsetX > 0f -> {
                isSwitching = true
                pendingSwipe = false
                val switchRangePx = sideSwitchRangePx
                val moveDistance = sideSwitchOffsetX.coerceIn(0f, switchRangePx)
                switchProgress = (moveDistance / switchRangePx).coerceIn(0f, 1f)
                // A dock that started on the left moves right (positive) and one on the right
                // moves left.
                val targetTranslation = if (expandedBeforeDrag) moveDistance else -moveDistance
                binding.brivoTixContainer.translationX = targetTranslation
            }

            collapseOffsetX > 0f -> {
                pendingSwipe = true
                dragProgress = (1f - collapseOffsetX / dragRangePx).coerceIn(0f, 1f)
                applyCollapseProgress(dragProgress)
            }

        }
    }

    fun isTouchOnPanel(rawX: Float, rawY: Float): Boolean {
        return isPointInView(binding.llBrivoTixPanel, rawX, rawY)
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds, edges included.
     */
    fun isPointInView(view: View, rawX: Float, rawY: Float): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.width
        val bottom = top + view.height
        return rawX in left.toFloat()..right.toFloat() &&
                rawY in top.toFloat()..bottom.toFloat()
    }

    /**
     * Maps progress to the panel: 1 means offset 0 with alpha 1, and 0 means the full collapsed
     * offset with alpha 0.2. The handle appears only at exactly 0.
     */
    fun applyCollapseProgress(progress: Float) {
        val safeProgress = progress.coerceIn(0f, 1f)
        binding.llBrivoTixPanel.animate().cancel()
        binding.flBrivoTixHandle.animate().cancel()
        binding.llBrivoTixPanel.isVisible = true
        binding.flBrivoTixHandle.isVisible = safeProgress <= 0f
        binding.llBrivoTixPanel.translationX = (1f - safeProgress) * collapsedTranslationX
        binding.llBrivoTixPanel.alpha = 0.2f + (0.8f * safeProgress)
    }

    private fun showHandleAfterCollapse() {
        // Returns when the dock was opened again before the collapse animation ended.
        if (expanded) return
        binding.llBrivoTixPanel.isVisible = false
        binding.llBrivoTixPanel.translationX = 0f
        binding.llBrivoTixPanel.alpha = 1f
        binding.flBrivoTixHandle.isVisible = true
        binding.flBrivoTixHandle.alpha = 0f
        binding.flBrivoTixHandle.animate().alpha(1f).setDuration(120L).start()
    }

    /**
     * For example, switchProgress 0.6 from the left switches, and the container slides on by
     * +range before finishSideSwitch runs. Below 0.5 the container springs back to 0 and the timer
     * restarts.
     */
    fun settleSideSwitch() {
        val shouldSwitch = switchProgress >= 0.5f
        val targetShouldExpand = if (expandedBeforeDrag) !shouldSwitch else shouldSwitch
        isSwitching = false
        if (shouldSwitch) {
            binding.brivoTixContainer.animate()
                .translationX(if (targetShouldExpand) -sideSwitchRangePx else sideSwitchRangePx)
                .setDuration(160L)
                .withEndAction {
                    finishSideSwitch()
                }
                .start()
        } else {
            binding.brivoTixContainer.animate()
                .translationX(0f)
                .setDuration(160L)
                .withEndAction {
                    resetAutoCollapse()
                }
                .start()
        }
    }

    fun finishTouchGesture() {
        when {
            // A side switch has priority over a pending open or close.
            isSwitching -> settleSideSwitch()
            pendingSwipe -> {
                val shouldOpen = dragProgress >= 0.5f
                pendingSwipe = false
                if (shouldOpen) {
                    expandDock(true)
                } else {
                    collapse(true)
                }
            }
            else -> refreshAutoCollapse()
        }
    }

    private fun finishSideSwitch() {
        val targetShouldExpand = !expandedBeforeDrag
        // The new side is the opposite of the one the gesture started on, so the result does not
        // depend on the slide direction.
        isLeftAligned = targetShouldExpand
        DockPrefs.setSideDockOnLeft(targetShouldExpand)
        // The translation is reset together with the gravity change, so the container is redrawn
        // at the new edge rather than offset from it.
        binding.brivoTixContainer.translationX = 0f
        updateLayoutParams()
        refreshAutoCollapse()
    }

    private fun resetAutoCollapse() {
        refreshAutoCollapse()
    }

    /**
     * Each call pushes the collapse back, to 3 seconds after the latest interaction.
     */
    fun refreshAutoCollapse() {
        sideDockHandler.removeCallbacks(hideRunnable)
        sideDockHandler.postDelayed(hideRunnable, 3000L)
    }

    fun refreshAdapter() {
        sideDockAdapter.notifyDataChangedRange()
    }

    fun registerStateReceiver() {
        // Already registered, so a second attach does nothing.
        if (registeredContext != null) return
        val safeContext = context ?: return
        try {
            safeContext.registerReceiverCompat(
                appStateReceiver,
                IntentFilter("APP_STATE_CHANGE_ACTION")
            )
            registeredContext = safeContext
        } catch (t: Throwable) {
            // A failed register leaves registeredContext null, so the next attach tries again.
            t.printStackTrace()
        }
    }

    fun unregisterStateReceiver() {
        val safeContext = registeredContext ?: return
        // The flag is cleared before unregistering, so an exception still leaves the view marked
        // as unregistered.
        registeredContext = null
        try {
            safeContext.unregisterReceiver(appStateReceiver)
        } catch (t: IllegalArgumentException) {
            t.printStackTrace()
        }
    }

    fun removeAllCallbacks() {
        sideDockHandler.removeCallbacksAndMessages(null)
    }

    private fun openMainActivity() {
        // Uses the guest manager's current context, not the view's, and does nothing while that is
        // null; FLAG_ACTIVITY_NEW_TASK is added because that context may not be an activity.
        val safeContext = GuestAppManager.getInstance().currentContext ?: return
        val intent = Intent()
        intent.setClass(safeContext, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        safeContext.startActivity(intent)
    }

    fun dpToPx(value: Int): Int {
        // Truncates, e.g. 8dp at density 2.75 gives 22px.
        return (value * resources.displayMetrics.density).toInt()
    }

    private fun createAppStateReceiver() = AppStateReceiver(runningViewmodel)

    private fun createHandler() = Handler(Looper.getMainLooper())

    private fun newSideDockAdapter() = SideDockAppAdapter()

    private fun computeTouchSlopPx(): Int {
        return (8 * resources.displayMetrics.density).toInt()
    }

    private fun collapseLater() {
        collapse(true)
    }

    fun updateListHeight(size: Int){
        val layoutParams = binding.rvBrivoTixApps.layoutParams
        // More than five apps caps the list at five 70dp rows, e.g. 140 * 5 = 700px at density 2;
        // five or fewer rows wrap their content.
        if(size > 5){
            layoutParams.height = (70 * resources.displayMetrics.density).toInt() * 5
        }else{
            layoutParams.height = LayoutParams.WRAP_CONTENT
        }
        binding.rvBrivoTixApps.layoutParams = layoutParams
    }

    companion object {
        /**
         * Skips the splash, password, welcome and guide screens, and skips any content view that
         * already holds a dock.
         */
        fun attachIfNeeded(activity: Activity, context: Context) {
            if (activity is SplashActivity || activity is PasswordActivity || activity is WelcomeActivity || activity is GuideActivity) {
                return
            }
            val contentView = activity.window.decorView.findViewById<ViewGroup?>(android.R.id.content) ?: return

            for (index in 0 until contentView.childCount) {
                if (contentView.getChildAt(index) is SideDockView) {
                    return
                }
            }
            
            val safeContext = resolveContext(context)

            SideDockView(safeContext).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                var easyShowDock = activity is MainActivity && DockPrefs.getFirstShowDock()
                // The first-show flag is cleared by the first attach to reach here, even when that
                // activity is not MainActivity.
                DockPrefs.setFirstShowDock(false)
                bindToActivity(easyShowDock, activity = activity)
            }.also(contentView::addView)
        }


        /**
         * Uses the night mode forced through AppCompatDelegate, or the system's night bit when
         * none is forced, and wraps the application context in the dock theme.
         */
        fun createThemedContext(): Context {
            val appContext = AppContextHolder.getAppContext()
            val nightMode = AppCompatDelegate.getDefaultNightMode()
            val isNight = when (nightMode) {
                AppCompatDelegate.MODE_NIGHT_YES -> true
                AppCompatDelegate.MODE_NIGHT_NO -> false
                else -> (appContext.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                        Configuration.UI_MODE_NIGHT_YES
            }
            val config = Configuration(appContext.resources.configuration).apply {
                // Clears the night bits before setting the chosen one, so only that field of
                // uiMode changes.
                uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or
                        if (isNight) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO
            }
            return ContextThemeWrapper(
                appContext.createConfigurationContext(config),
                AppResources.Styles.brivoTixTheme
            )
        }

        fun resolveContext(candidate: Context): Context {
            val appContext = AppContextHolder.getAppContext()
            // The application context itself, or a context from another package, is replaced by
            // the themed one; any other context is used as passed.
            return if (appContext === candidate || candidate.packageName != appContext.packageName) {
                createThemedContext()
            } else {
                candidate
            }
        }
    }
}
