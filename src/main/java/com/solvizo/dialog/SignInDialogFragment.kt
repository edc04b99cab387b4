/*
 * Shows a daily sign-in dialog with a seven-day reward strip, a summary line and a pill-shaped
 * center button that either signs the user in or closes the dialog. onViewCreated binds the day
 * rows from the status kept in the arguments, then wires the button to MainViewModel.signIn. While
 * the request runs, setLoading swaps the button into a loading look with animated dots. On
 * success, the callback or the observed SignInSuccessState marks today's row as signed and redraws
 * the panel. A repeating diagonal shine sweeps across the button only while the user has not
 * signed and nothing is loading.
 */
package com.solvizo.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Outline
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.pelredex.base.utils.dpToPx
import com.pelredex.base.utils.setOnClickDebounce
import com.blankj.utilcode.util.SpanUtils
import com.draratra.trace.android.autotrack.aop.FragmentTrackHelper
import com.draratra.trace.android.sdk.DraraTraInstrumented
import com.draratra.trace.android.sdk.SensorsDataInstrumented
import com.qualenor.multispace.invite.bean.SignInStatusResp
import com.qualenor.multispace.invite.viewmodel.InviteViewModel
import com.qualenor.multispace.main.viewmodel.MainViewModel
import invite.InviteSignDayFormatter
import kotlin.math.max
import res.AppResources
import signin.RewardType
import signin.SignDay
import signin.SignDayStatus
import state.ViewState
import app.space.trace.EventTracker
import utils.ViewAnimUtils

class SignInDialogFragment : DialogFragment() {

    companion object {
        /**
         * Bundle key under which newInstance stores the status and the signInStatus getter reads
         * it back.
         */
        private const val KEY_STATUS = "status"

        /**
         * The status is kept in the fragment arguments, so a recreated dialog shows it again.
         */
        fun newInstance(signInStatus: SignInStatusResp?): SignInDialogFragment {
            return SignInDialogFragment().apply {
                arguments = Bundle().apply { putSerializable(KEY_STATUS, signInStatus) }
            }
        }

        /**
         * Fallback strip, used when the formatter returns fewer than seven days. A new list is
         * built on each call because markTodaySigned changes day.status in place.
         */
        private fun defaultDays(): List<SignDay> = listOf(
            SignDay(1, "", "1", RewardType.VIP, SignDayStatus.SIGNED), // 已签
            SignDay(2, "", "2", RewardType.VIP, SignDayStatus.SIGNED), // 已签
            SignDay(3, "", "1", RewardType.VIP, SignDayStatus.TODAY),  // 今日
            SignDay(4, "", "0", RewardType.CALL, SignDayStatus.UPCOMING),
            SignDay(5, "", "5", RewardType.COIN, SignDayStatus.UPCOMING),
            SignDay(6, "", "0", RewardType.CALL, SignDayStatus.UPCOMING),
            SignDay(7, "", "10", RewardType.VIP, SignDayStatus.UPCOMING)
        )
    }

    /**
     * Re-read from the arguments on each access, and null when nothing was stored or the stored
     * value is not a SignInStatusResp.
     */
    private val signInStatus: SignInStatusResp?
        get() = arguments?.getSerializable(KEY_STATUS) as? SignInStatusResp
    /**
     * Single source for the signed look: updateSignedState, updateShine and the button's click
     * branch all read it.
     */
    private var signedToday: Boolean = false

    // Set while a sign-in request started from this dialog is pending
    private var signInPending: Boolean = false

    // Keep a reference to the center sign button so we can toggle its enabled state
    private var signButton: View? = null
    // Status text shown on the sign panel
    private var statusText: TextView? = null
    // Check icon shown when signed in today
    private var checkIcon: ImageView? = null

    private val viewModel: MainViewModel by activityViewModels()

    private var progressBar: ProgressBar? = null
    /**
     * True between setLoading(true) and setLoading(false). It blocks button clicks, stops the
     * shine and keeps dotsRunnable rescheduling itself.
     */
    private var loading: Boolean = false
    private var panelView: View? = null
    private var shineView: View? = null
    private var shineAnimator: ObjectAnimator? = null
    /**
     * Posted by the shine animator's end listener so the sweep repeats after a pause.
     */
    private val shineRunnable = Runnable { resumeShine() }
    private var dotCount = 0
    /**
     * Each day row paired with the SignDay it was bound from, so markTodaySigned can find the
     * TODAY entry and rebind that row.
     */
    private val dayViews = mutableListOf<Pair<View, SignDay>>()
    /**
     * Loops every 400 ms while loading, appending 0, 1, 2, then 3 dots and wrapping back to 0. It
     * ends on its own once loading is false or statusText is gone.
     */
    private val dotsRunnable = object : Runnable {
        override fun run() {
            val statusView = statusText ?: return
            if (!loading) return
            val base = getString(AppResources.StringRes.Fc)
            val dots = ".".repeat(dotCount)
            statusView.text = base + dots
            // Modulo 4 keeps dotCount in 0..3, so the text cycles "", ".", "..", "...".
            dotCount = (dotCount + 1) % 4
            statusView.postDelayed(this, 400)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(AppResources.Layouts.dialog_sign_in, container, false)
    }

    @DraraTraInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Extract initial sign-in data
        signedToday = signInStatus?.today_signed == true
        val todayDayIndex = ViewAnimUtils.safeDayIndex(signInStatus?.today_day_index)

        val rewardText = InviteSignDayFormatter.rewardText(signInStatus)
        val information = view.findViewById<TextView>(AppResources.Ids.tv_sign_in_summary)
        buildRewardText(information, todayDayIndex, rewardText)

        val dayItems = listOf<View>(
            view.findViewById(AppResources.Ids.sign_day_1),
            view.findViewById(AppResources.Ids.sign_day_2),
            view.findViewById(AppResources.Ids.sign_day_3),
            view.findViewById(AppResources.Ids.sign_day_4),
            view.findViewById(AppResources.Ids.sign_day_5),
            view.findViewById(AppResources.Ids.sign_day_6),
            view.findViewById(AppResources.Ids.sign_day_7)
        )

        // The size check makes days[idx] below safe for all seven rows; a shorter list is replaced
        // whole by defaultDays.
        val days = InviteSignDayFormatter.buildDays(signInStatus)
            .takeIf { it.size >= 7 }
            ?: defaultDays()

        dayViews.clear()
        dayItems.forEachIndexed { idx, row ->
            val day = days[idx]
            bindDayView(row, day)
            dayViews.add(row to day)
        }

        statusText = view.findViewById(AppResources.Ids.tv_sign_in_status)
        checkIcon = view.findViewById(AppResources.Ids.iv_sign_in_status)
        progressBar = view.findViewById(AppResources.Ids.pb_sign_in)
        panelView = view.findViewById(AppResources.Ids.fl_sign_in_button)
        shineView = view.findViewById(AppResources.Ids.v_shimmer)
        // Posted so the outline is set up after the panel has been laid out.
        panelView?.let { panel ->
            panel.post { applyRoundOutline(panel) }
        }

        // Center button: sign-in (or close after signed)
        val signButton = view.findViewById<View>(AppResources.Ids.btn_sign_in)
        // Runs before the click listener is attached so the panel, icon and text match signedToday
        // from the start.
        updateSignedState()
        signButton.setOnClickDebounce {
            // Clicks during a pending request are dropped.
            if (loading) {
                return@setOnClickDebounce
            }
            if (signedToday) {
                EventTracker.trackClickSigninPopup("close")
                dismiss()
            } else {
                EventTracker.trackClickSigninPopup("signin")
                // Lets handleEvent react to a SignInSuccessState only for a request started from
                // this dialog.
                signInPending = true
                setLoading(true)
                // Both this callback and the observer in handleEvent can mark today signed.
                // markTodaySigned only changes rows still in TODAY, so a second pass does not
                // change the strip again.
                viewModel.signIn { success ->
                    if (success) {
                        signedToday = true
                        // After success the summary shows the next day number, for example 3
                        // becomes 4, using the same reward text as before.
                        buildRewardText(information, todayDayIndex + 1, rewardText)
                        markTodaySigned()
                    }
                    // Calls updateSignedState, which shows the signed or unsigned look depending
                    // on whether success set signedToday.
                    setLoading(false)
                }
            }
        }
        this.signButton = signButton

        // Close button
        view.findViewById<View>(AppResources.Ids.iv_close).setOnClickDebounce {
            EventTracker.trackClickSigninPopup("close")
            dismiss()
        }

        EventTracker.viewSigninPopup()
        // Observe view model state to update the UI after a successful sign-in
        observeViewModel()
        // Forwards the created view to the tracking helper, after all listeners and observers are
        // in place.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    /**
     * Window settings are applied here rather than in onCreateView because the dialog window is
     * available by this point.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Remove default dialog shadow
            window.decorView.elevation = 0f
            // Width 320dp, height wraps content
            window.setLayout(dpToPx(320f).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
        // A tap outside the dialog does not dismiss it, so it closes only through its own buttons
        // or the system back action.
        dialog?.setCanceledOnTouchOutside(false)
        // Restarts the shine whenever the dialog becomes visible again.
        updateShine()
    }

    /**
     * Animations and callbacks are stopped while the view references are still set. The references
     * are then cleared so a destroyed view is not kept alive by this fragment.
     */
    override fun onDestroyView() {
        stopShine()
        stopDotAnimation()
        super.onDestroyView()
        dayViews.clear()
        signButton = null
        statusText = null
        checkIcon = null
        progressBar = null
        panelView = null
        shineView = null
    }

    /**
     * Chooses the panel background, the check icon and the status text from signedToday, then
     * re-evaluates the shine, which stops once signed.
     */
    private fun updateSignedState() {
        if (signedToday) {
            panelView?.setBackgroundResource(AppResources.Drawables.r0)
            checkIcon?.visibility = View.VISIBLE
            statusText?.setText(AppResources.StringRes.Ec)
        } else {
            panelView?.setBackgroundResource(AppResources.Drawables.q0)
            checkIcon?.visibility = View.GONE
            statusText?.setText(AppResources.StringRes.Dc)
        }
        updateShine()
    }

    /**
     * Path used by the observed success event; the click callback instead sets the flag and calls
     * markTodaySigned itself.
     */
    private fun markSigned() {
        signedToday = true
        updateSignedState()
        markTodaySigned()
    }

    private fun observeViewModel() {
        viewModel.viewState.observe(viewLifecycleOwner) { handleEvent(it) }
    }

    /**
     * Events are ignored unless signInPending is set. Clearing the flag here means a later success
     * state does not run markSigned again.
     */
    private fun handleEvent(event: ViewState) {
        if (signInPending) {
            when (event) {
                is InviteViewModel.SignInSuccessState -> {
                    signInPending = false
                    markSigned()
                }
                else -> { /* ignore other events */ }
            }
        }
    }

    /**
     * Only rows still in TODAY change, so repeated calls are harmless. The SignDay is mutated in
     * place and the same pair is stored back.
     */
    private fun markTodaySigned() {
        dayViews.forEachIndexed { idx, (itemView, day) ->
            if (day.status == SignDayStatus.TODAY) {
                day.status = SignDayStatus.SIGNED
                bindDayView(itemView, day)
                dayViews[idx] = itemView to day
            }
        }
    }

    /**
     * Builds the summary with SpanUtils, coloring only the day number and the reward text. When
     * rewardText is empty, the reward part and its surrounding strings are left out.
     */
    private fun buildRewardText(view: TextView, dayNumber: Int, rewardText: String) {
        val context = view.context
        val primaryColor = ContextCompat.getColor(context, AppResources.Colors.s3)
        if (rewardText.isEmpty()) {
            SpanUtils.with(view)
                .append(context.getString(AppResources.StringRes.Ic))
                .append(" $dayNumber ")
                .setForegroundColor(primaryColor)
                .append(context.getString(AppResources.StringRes.Gc))
                .create()
        } else {
            SpanUtils.with(view)
                .append(context.getString(AppResources.StringRes.Ic))
                .append(" $dayNumber ")
                .setForegroundColor(primaryColor)
                .append(context.getString(AppResources.StringRes.Gc))
                .append(context.getString(AppResources.StringRes.Hc))
                .append(" $rewardText ")
                .setForegroundColor(primaryColor)
                .append(context.getString(AppResources.StringRes.Jc))
                .create()
        }
    }

    /**
     * Called with true before the request and false in its callback. Both branches keep the status
     * text visible, and the button is disabled for the whole request.
     */
    private fun setLoading(isLoading: Boolean) {
        loading = isLoading
        // Hidden in both states; the animated dots act as the progress indicator.
        progressBar?.visibility = View.GONE
        if (isLoading) {
            panelView?.setBackgroundResource(AppResources.Drawables.o)
            checkIcon?.visibility = View.GONE
            statusText?.visibility = View.VISIBLE
            startDotAnimation()
            updateShine()
        } else {
            stopDotAnimation()
            statusText?.visibility = View.VISIBLE
            // Restores the background and text for the current signedToday and restarts the shine
            // if the user is still unsigned.
            updateSignedState()
        }
        signButton?.isEnabled = !isLoading
    }

    /**
     * Pending runs are removed before a new post, so repeated starts never leave two loops
     * running.
     */
    private fun startDotAnimation() {
        val statusView = statusText ?: return
        statusView.removeCallbacks(dotsRunnable)
        dotCount = 0
        statusView.post(dotsRunnable)
    }

    private fun stopDotAnimation() {
        statusText?.removeCallbacks(dotsRunnable)
        dotCount = 0
    }

    /**
     * The shine runs only when the user is neither signed nor loading. Starting is posted so the
     * panel has a size when layoutShineView reads it.
     */
    private fun updateShine() {
        val panelView = this.panelView ?: return
        val shineView = this.shineView ?: return

        val isInProgress = signedToday || loading
        if (isInProgress) {
            stopShine()
            shineView.visibility = View.GONE
        } else {
            shineView.visibility = View.VISIBLE
            panelView.post { prepareAndStartShine() }
        }
    }

    /**
     * Pending repeats, the animator and its listeners are cleared, and the offset is reset so the
     * next start begins from the left edge.
     */
    private fun stopShine() {
        shineView?.removeCallbacks(shineRunnable)
        shineAnimator?.cancel()
        shineAnimator?.removeAllListeners()
        shineAnimator = null
        shineView?.translationX = 0f
    }

    private fun prepareAndStartShine() {
        layoutShineView()
        startShine()
    }

    /**
     * Sizes the shine bar so that, rotated 60 degrees, it still spans the panel's height. Returns
     * early until the panel has been measured.
     */
    private fun layoutShineView() {
        val panelView = panelView ?: return
        val shineView = shineView ?: return
        val panelWidth = panelView.width
        val panelHeight = panelView.height
        if (panelWidth <= 0 || panelHeight <= 0) return

        val shineWidth = resources.getDimensionPixelSize(AppResources.Dimens.J0)
        // Example: a 280×48 px panel with a 24 px bar gives a diagonal of about 396. The height is
        // 396−24=372, at least the panel height, and times 1.12 it becomes 416.
        val diagonal = Math.max(panelWidth, panelHeight) * Math.sqrt(2.0)
        var shineHeight = (diagonal - shineWidth).toInt()
        if (shineHeight < panelHeight) shineHeight = panelHeight
        shineHeight = (shineHeight * 1.12).toInt()
        // Guards against a zero-height bar, which would make startShine return without animating.
        if (shineHeight < 1) shineHeight = 1

        shineView.layoutParams = FrameLayout.LayoutParams(
            shineWidth,
            shineHeight,
            Gravity.CENTER_VERTICAL or Gravity.START
        )
        shineView.pivotX = shineWidth / 2f
        shineView.pivotY = shineHeight / 2f
        shineView.rotation = 60f
    }

    /**
     * Needs measured sizes for both the panel and the bar, so a start requested before layout does
     * nothing.
     */
    private fun startShine() {
        val panelView = this.panelView ?: return
        val shineView = this.shineView ?: return

        val panelWidth = panelView.width
        if (panelWidth <= 0 || shineView.width <= 0 || shineView.height <= 0) return

        shineView.removeCallbacks(shineRunnable)
        // Listeners are removed before cancel so the old animator's end callback does not schedule
        // a repeat.
        shineAnimator?.apply { removeAllListeners(); cancel() }
        shineView.translationX = 0f

        // The bar's larger side is its travel margin, so the bar fully leaves the panel. Example:
        // a 280 px panel and a 416 px bar give endX 696, or −696 in right-to-left layouts.
        val shineWidth = max(shineView.width, shineView.height).toFloat()
        val startX = 0f
        val endX = if (panelView.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            -(panelWidth + shineWidth)
        } else {
            panelWidth + shineWidth
        }

        shineAnimator = ObjectAnimator.ofFloat(shineView, View.TRANSLATION_X, startX, endX).apply {
            duration = 1000
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The identity check skips ends from a replaced animator, and isShown skips
                    // the repeat while the panel is not on screen.
                    if (shineAnimator === animation && panelView.isShown) {
                        shineView.postDelayed(shineRunnable, 1800)
                    }
                }
            })
            start()
        }
    }

    /**
     * Replays the existing animator from offset 0. Its end listener stays attached, so each run
     * schedules the next one.
     */
    private fun resumeShine() {
        val panelView = this.panelView ?: return
        val shineView = this.shineView ?: return
        // Does nothing after stopShine clears the animator or once the panel has left the window.
        if (shineAnimator == null || !panelView.isAttachedToWindow) return
        shineView.translationX = 0f
        shineAnimator?.start()
    }

    private fun applyRoundOutline(view: View) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // A corner radius of half the height gives a pill shape; for example, a 48 px tall
                // panel gets 24 px rounded ends.
                outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
            }
        }
        view.clipToOutline = true
    }

    /**
     * Binds one day row: icon, amount, label and colors all come from the SignDay, and the status
     * picks the styling.
     */
    private fun bindDayView(view: View, day: SignDay) {
        val dayBg = view.findViewById<View>(AppResources.Ids.v_day_background)
        val dayIcon = view.findViewById<ImageView>(AppResources.Ids.iv_day_icon)
        val dayReward = view.findViewById<TextView>(AppResources.Ids.tv_day_amount)
        val dayLabel = view.findViewById<TextView>(AppResources.Ids.tv_day_label)

        val rewardIcon = day.type.labelResId()
        dayIcon.setImageResource(rewardIcon)

        if (day.status == SignDayStatus.SIGNED) {
            // Zero saturation plus half alpha shows signed days as a faded grey icon. The else
            // branch undoes this because rows are rebound.
            val matrix = ColorMatrix().apply { setSaturation(0f) }
            dayIcon.colorFilter = ColorMatrixColorFilter(matrix)
            dayIcon.alpha = 0.5f
        } else {
            dayIcon.clearColorFilter()
            dayIcon.alpha = 1f
        }

        // A missing or "0" reward hides the amount, for example for CALL days in the fallback
        // strip. Otherwise it is shown as "+5" and so on.
        if (day.reward.isEmpty() || day.reward == "0") {
            dayReward.visibility = View.GONE
        } else {
            dayReward.visibility = View.VISIBLE
            dayReward.text = "+${day.reward}"
        }

        dayLabel.text = InviteSignDayFormatter.describeDay(view.context, day)

        // Each status maps to a background, an amount color and a label color; only UPCOMING uses
        // different colors for the amount and the label.
        val (bgRes, rewardColor, labelColor) = when (day.status) {
            SignDayStatus.SIGNED -> Triple(
                AppResources.Drawables.m0,
                ContextCompat.getColor(view.context, AppResources.Colors.q3),
                ContextCompat.getColor(view.context, AppResources.Colors.q3)
            )
            SignDayStatus.TODAY -> Triple(
                AppResources.Drawables.n0,
                ContextCompat.getColor(view.context, AppResources.Colors.u3),
                ContextCompat.getColor(view.context, AppResources.Colors.u3)
            )
            SignDayStatus.UPCOMING -> Triple(
                AppResources.Drawables.o0,
                ContextCompat.getColor(view.context, AppResources.Colors.w3),
                ContextCompat.getColor(view.context, AppResources.Colors.v3)
            )
        }

        dayBg.setBackgroundResource(bgRes)
        dayReward.setTextColor(rewardColor)
        dayLabel.setTextColor(labelColor)
    }

}
