/*
 * Shows a seven-day sign-in dialog: a summary line, one tile per day, and a sign-in button that
 * carries a sweeping shimmer band and animated loading dots. The status response comes from the
 * fragment arguments, is turned into day records by SignFormatter, and each record is bound to one
 * tile. A tap on the button starts a sign-in through the activity-scoped MainViewModel. Both the
 * callback and the signInState observer can then flip signedToday, restyle the button and mark
 * today's tile signed. The shimmer runs as a loop of posted runnables and ObjectAnimator sweeps,
 * and it runs only while the day is unsigned and no request is loading.
 */
package com.qualenor.multispace.dialog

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
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels

import app.R
import com.pelredex.base.utils.dp
import com.pelredex.base.utils.setDebouncedClick
import com.blankj.utilcode.util.SpanUtils
import com.qualenor.multispace.invite.bean.SignInStatusResp
import com.qualenor.multispace.invite.viewmodel.InviteViewModel
import com.qualenor.multispace.main.viewmodel.MainViewModel
import com.solvizo.dialog.labelResId
import format.SignFormatter
import signin.RewardType
import signin.SignRecordItem
import signin.SignStatus
import utils.todayPosition
import kotlin.math.max
import kotlin.math.sqrt

class SignInDialogFragment : DialogFragment() {

    /**
     * Scoped to the host activity, so the sign-in request and its signInState LiveData are shared
     * with the activity and not owned by this dialog.
     */
    private val viewModel: MainViewModel by activityViewModels()
    /**
     * Keeps each tile view paired with the record it shows, so markTodaySigned can find the TODAY
     * record and rebind the same view.
     */
    private val dayViews = mutableListOf<Pair<View, SignRecordItem>>()
    /**
     * Set only through newInstance, in the fragment arguments; a null status falls back to the
     * defaults used in onViewCreated.
     */
    private val signInStatus: SignInStatusResp?
        get() = arguments?.getSerializable(KEY_STATUS) as? SignInStatusResp
    /**
     * Drives the button's text, icon and background, and whether the shimmer runs; a tap after it
     * is true dismisses the dialog.
     */
    private var signedToday: Boolean = false
    /**
     * Set by a tap and cleared only when the observer sees a success state, so LiveData results
     * from elsewhere are ignored.
     */
    private var signInPending: Boolean = false
    private var signButton: View? = null
    private var statusText: TextView? = null
    private var statusIcon: ImageView? = null
    private var progressBar: ProgressBar? = null
    /**
     * While true, taps are ignored, the button is disabled and the shimmer stays hidden.
     */
    private var isLoading: Boolean = false
    private var shimmerContainer: View? = null
    private var shimmerView: View? = null
    private var shimmerAnimator: ObjectAnimator? = null
    /**
     * Number of dots appended to the loading text, cycling 0, 1, 2, 3.
     */
    private var dotCount: Int = 0
    /**
     * One shimmer cycle: resize and rotate the band for the current container size, then run a
     * sweep; it is posted again after each sweep ends.
     */
    private val shimmerRunnable = Runnable {
        updateShimmerLayout()
        startShimmerAnimation()
    }
    private val dotsRunnable = object : Runnable {
        override fun run() {
            val textView = statusText ?: return
            if (!isLoading) return
            // With dotCount cycling, the text reads the loading string followed by "", ".", "..",
            // "..." and then starts over, one step every 400 ms.
            textView.text = getString(R.string.sign_in_loading) + ".".repeat(dotCount)
            dotCount = (dotCount + 1) % 4
            // Reposts itself until isLoading is false or stopDotsAnimation removes the callback.
            textView.postDelayed(this, 400L)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_sign_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val status = signInStatus
        // A null status or a null flag both count as not signed.
        signedToday = status?.today_signed == true
        val todayPosition = todayPosition(status?.today_day_index)
        val countText = SignFormatter.format(status)
        val summaryText = view.findViewById<TextView>(R.id.tv_sign_in_summary)
        buildStatusSpan(summaryText, todayPosition, countText)

        val dayRecords = listOf(
            view.findViewById<View>(R.id.sign_day_1),
            view.findViewById<View>(R.id.sign_day_2),
            view.findViewById<View>(R.id.sign_day_3),
            view.findViewById<View>(R.id.sign_day_4),
            view.findViewById<View>(R.id.sign_day_5),
            view.findViewById<View>(R.id.sign_day_6),
            view.findViewById<View>(R.id.sign_day_7)
        )

        // Seven tiles are indexed into records, so a list shorter than seven is replaced by the
        // fixed fallback set, and entries past the seventh are never shown.
        val records = SignFormatter.buildRecords(status).let { list ->
            if (list.size < 7) createRewards() else list
        }

        dayViews.clear()
        dayRecords.forEachIndexed { index, dayView ->
            bindDayView(dayView, records[index])
            dayViews.add(dayView to records[index])
        }

        // These fields must be set before initShimmerLayout and updateButtonState run, because
        // both skip their work while the fields are null.
        statusText = view.findViewById(R.id.tv_sign_in_status)
        statusIcon = view.findViewById(R.id.iv_sign_in_status)
        progressBar = view.findViewById(R.id.pb_sign_in)
        shimmerContainer = view.findViewById(R.id.fl_sign_in_button)
        shimmerView = view.findViewById(R.id.v_shimmer)
        initShimmerLayout()
        val signButton = view.findViewById<View>(R.id.btn_sign_in)
        updateButtonState()
        // The same button either dismisses (already signed) or starts the request; isLoading
        // guards against a second tap while one is in flight.
        signButton.setDebouncedClick {
            if (isLoading) return@setDebouncedClick
            if (signedToday) {
                dismiss()
            } else {
                signInPending = true
                setLoading(true)
                viewModel.signIn { success ->
                    if (success) {
                        signedToday = true
                        // The summary shows the streak one higher after success, for example day 3
                        // becomes day 4; countText is reused unchanged.
                        buildStatusSpan(summaryText, todayPosition + 1, countText)
                        // Both this callback and the observer's onSignedIn can call
                        // markTodaySigned; a second call changes nothing because only TODAY
                        // records are updated.
                        markTodaySigned()
                    }
                    // Runs after success or failure, so the button always leaves the loading state
                    // and updateButtonState picks the style for the new signedToday.
                    setLoading(false)
                }
            }
        }
        this.signButton = signButton

        val closeButton = view.findViewById<View>(R.id.iv_close)
        closeButton.setDebouncedClick { dismiss() }
        observeSignInResult()
    }

    /**
     * The window is sized here, after the dialog exists: a transparent background so the layout's
     * own shape shows, a fixed 320 dp width, and no cancel on an outside touch.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.elevation = 0f
            setLayout(dp(320F).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog?.setCanceledOnTouchOutside(false)
        // Rechecks the shimmer each time the dialog starts, since startShimmerIfAttached needs the
        // container attached.
        updateShimmerVisibility()
    }

    /**
     * Animations are stopped while the view fields are still set, because the stop methods reach
     * the views through them.
     */
    override fun onDestroyView() {
        stopShimmerAnimation()
        stopDotsAnimation()
        super.onDestroyView()
        dayViews.clear()
        signButton = null
        statusText = null
        statusIcon = null
        progressBar = null
        shimmerContainer = null
        shimmerView = null
    }

    private fun observeSignInResult() {
        // Bound to viewLifecycleOwner, so the observer is removed together with the view.
        viewModel.signInState.observe(viewLifecycleOwner) { state ->
            // Only react to results of a sign-in started from this dialog
            if (!signInPending) return@observe
            if (state is InviteViewModel.SignInSuccessState) {
                signInPending = false
                onSignedIn()
            }
        }
    }

    private fun bindDayView(view: View, item: SignRecordItem) {
        val circle = view.findViewById<View>(R.id.v_day_background)
        val icon = view.findViewById<ImageView>(R.id.iv_day_icon)
        val amount = view.findViewById<TextView>(R.id.tv_day_amount)
        val label = view.findViewById<TextView>(R.id.tv_day_label)

        // Every tile first gets its reward icon; signed tiles then turn it grey with a
        // zero-saturation color matrix at half alpha, and all others clear that filter so a reused
        // view is not left grey.
        icon.setImageResource(item.rewardType.labelResId())
        if (item.status == SignStatus.SIGNED) {
            val colorMatrix = ColorMatrix().apply { setSaturation(0f) }
            icon.colorFilter = ColorMatrixColorFilter(colorMatrix)
            icon.alpha = 0.5f
        } else {
            icon.clearColorFilter()
            icon.alpha = 1f
        }

        // Amounts that are empty or "0" hide the text, as with the CALL days in the fallback list;
        // any other value shows with a plus sign, such as "+5".
        if (item.amount.isEmpty() || item.amount == "0") {
            amount.visibility = View.GONE
        } else {
            amount.visibility = View.VISIBLE
            amount.text = "+${item.amount}"
        }

        label.text = SignFormatter.label(view.context, item)

        // Used as an expression, this when must cover every SignStatus value, so a new status
        // needs a new branch here. Upcoming tiles are the only ones with separate amount and label
        // colors.
        val (bgRes, amountColor, labelColor) = when (item.status) {
            SignStatus.TODAY -> Triple(
                R.drawable.bg_sign_day_today,
                ContextCompat.getColor(view.context, R.color.sign_day_today),
                ContextCompat.getColor(view.context, R.color.sign_day_today)
            )

            SignStatus.SIGNED -> Triple(
                R.drawable.bg_sign_day_signed,
                ContextCompat.getColor(view.context, R.color.sign_day_signed),
                ContextCompat.getColor(view.context, R.color.sign_day_signed)
            )

            SignStatus.UPCOMING -> Triple(
                R.drawable.bg_sign_day_upcoming,
                ContextCompat.getColor(view.context, R.color.sign_day_upcoming_amount),
                ContextCompat.getColor(view.context, R.color.sign_day_upcoming_label)
            )
        }

        circle.setBackgroundResource(bgRes)
        amount.setTextColor(amountColor)
        label.setTextColor(labelColor)
    }

    /**
     * Built on SpanUtils.with(view), so create() writes the styled text into that TextView. The
     * day number and count are padded with spaces and colored with the highlight color.
     */
    private fun buildStatusSpan(view: TextView, dayNumber: Int, countText: String) {
        val context = view.context
        val highlightColor = ContextCompat.getColor(context, R.color.sign_in_highlight)
        // An empty countText drops the whole reward clause and leaves only the streak sentence.
        val spanUtils = if (countText.isEmpty()) {
            SpanUtils.with(view)
                .append(context.getString(R.string.sign_in_streak_prefix))
                .append(" $dayNumber ").setForegroundColor(highlightColor)
                .append(context.getString(R.string.sign_in_streak_suffix))
        } else {
            SpanUtils.with(view)
                .append(context.getString(R.string.sign_in_streak_prefix))
                .append(" $dayNumber ").setForegroundColor(highlightColor)
                .append(context.getString(R.string.sign_in_streak_suffix))
                .append(context.getString(R.string.sign_in_reward_prefix))
                .append(" $countText ").setForegroundColor(highlightColor)
                .append(context.getString(R.string.sign_in_reward_suffix))
        }
        spanUtils.create()
    }

    /**
     * Path taken when the shared signInState reports success for a request this dialog started.
     */
    private fun onSignedIn() {
        signedToday = true
        updateButtonState()
        markTodaySigned()
    }

    private fun setLoading(loading: Boolean) {
        // Set before updateShimmerVisibility runs below, so that call sees the loading state and
        // stops and hides the shimmer.
        isLoading = loading
        progressBar?.visibility = View.GONE
        if (loading) {
            statusIcon?.visibility = View.GONE
            statusText?.visibility = View.VISIBLE
            shimmerContainer?.setBackgroundResource(R.drawable.bg_sign_in_button_loading)
            updateShimmerVisibility()
            startDotsAnimation()
        } else {
            // Dots are stopped before updateButtonState, so a pending dots tick cannot overwrite
            // the restored button text.
            stopDotsAnimation()
            statusText?.visibility = View.VISIBLE
            updateButtonState()
        }
        // Disabled for the whole request and re-enabled when loading ends, whatever the result.
        signButton?.isEnabled = !loading
    }

    private fun updateButtonState() {
        if (signedToday) {
            statusText?.setText(R.string.sign_in_signed)
            statusIcon?.visibility = View.VISIBLE
            val backgroundDrawable = R.drawable.bg_sign_in_button_signed
            shimmerContainer?.setBackgroundResource(backgroundDrawable)
        } else {
            statusText?.setText(R.string.sign_in_now)
            statusIcon?.visibility = View.GONE
            val backgroundDrawable = R.drawable.bg_sign_in_button
            shimmerContainer?.setBackgroundResource(backgroundDrawable)
        }
        updateShimmerVisibility()
    }

    private fun initShimmerLayout() {
        val container = shimmerContainer ?: return
        // Posted so the outline is set after layout; getOutline reads the view's size each time it
        // is asked.
        container.post { setRoundOutline(container) }
    }

    private fun setRoundOutline(view: View) {
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // A corner radius of half the height gives a pill shape; a 48 px high button gets
                // 24 px corners.
                outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
            }
        }
        view.clipToOutline = true
    }

    private fun startDotsAnimation() {
        val textView = statusText ?: return
        // Removes any earlier callback first, so two loops never run at once and the dots never
        // advance twice as fast.
        textView.removeCallbacks(dotsRunnable)
        dotCount = 0
        textView.post(dotsRunnable)
    }

    private fun stopDotsAnimation() {
        statusText?.removeCallbacks(dotsRunnable)
        dotCount = 0
    }

    private fun startShimmerIfAttached() {
        val container = shimmerContainer ?: return
        val shimmer = shimmerView ?: return
        // Starts a sweep cycle only while the container is attached and no sweep is running.
        if (!container.isAttachedToWindow || shimmerAnimator?.isStarted == true) return
        shimmer.translationX = 0f
        shimmer.removeCallbacks(shimmerRunnable)
        // Posted on the band, so resizing and the first sweep happen on a later frame.
        shimmer.post(shimmerRunnable)
    }

    private fun updateShimmerVisibility() {
        val container = shimmerContainer ?: return
        val shimmer = shimmerView ?: return
        if (!signedToday && !isLoading) {
            shimmer.visibility = View.VISIBLE
            // Posted so the attached check runs after the current layout pass.
            container.post { startShimmerIfAttached() }
        } else {
            stopShimmerAnimation()
            shimmer.visibility = View.GONE
        }
    }

    private fun updateShimmerLayout() {
        val container = shimmerContainer ?: return
        val shimmer = shimmerView ?: return
        val width = container.width
        val height = container.height
        if (width > 0 && height > 0) {
            val shimmerWidth = resources.getDimensionPixelSize(R.dimen.sign_in_shimmer_width)
            // The band is rotated, so it has to be long enough to span the container diagonally
            val diagonal = (sqrt(2.0) * max(width, height) - shimmerWidth).toInt()
            var shimmerHeight = (max(diagonal, height) * 1.12).toInt()
            if (shimmerHeight < 1) {
                shimmerHeight = 1
            }
            shimmer.layoutParams = FrameLayout.LayoutParams(
                shimmerWidth,
                shimmerHeight,
                Gravity.START or Gravity.CENTER_VERTICAL
            )
            // Rotation is about the band's center, so the 60 degree tilt keeps it centered
            // vertically in the container.
            shimmer.pivotX = shimmerWidth / 2f
            shimmer.pivotY = shimmerHeight / 2f
            shimmer.rotation = 60f
        }
    }

    private fun startShimmerAnimation() {
        val container = shimmerContainer ?: return
        val shimmer = shimmerView ?: return
        val containerWidth = container.width
        // Returns without scheduling anything when either view has no size yet, so no sweep runs
        // until the cycle is started again.
        if (containerWidth <= 0 || shimmer.width <= 0 || shimmer.height <= 0) return
        shimmer.removeCallbacks(shimmerRunnable)
        // Any earlier sweep is detached before it is cancelled, so its end listener cannot post
        // another cycle.
        shimmerAnimator?.apply { removeAllListeners(); cancel() }
        shimmer.translationX = 0f
        val diagonal = max(shimmer.width, shimmer.height).toFloat()
        // The band moves across the full width plus its own largest side, for example 300 + 430 =
        // 730 px; in right-to-left layouts it moves the same distance the other way.
        val travel = if (container.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            -(containerWidth + diagonal)
        } else {
            containerWidth + diagonal
        }
        val animator = ObjectAnimator.ofFloat(shimmer, View.TRANSLATION_X, 0f, travel).apply {
            duration = 1000L
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Only the current animator reschedules, and only while the container is
                    // shown; this gives a 1 s sweep followed by a 1.8 s pause.
                    if (shimmerAnimator == animation && container.isShown) {
                        shimmer.postDelayed(shimmerRunnable, 1800L)
                    }
                }
            })
        }
        animator.start()
        // Stored after start; startShimmerIfAttached reads isStarted from it so it does not begin
        // a second sweep.
        shimmerAnimator = animator
    }

    private fun stopShimmerAnimation() {
        shimmerView?.removeCallbacks(shimmerRunnable)
        // Listeners are removed first so the cancel schedules no further sweeps.
        shimmerAnimator?.removeAllListeners()
        shimmerAnimator?.cancel()
        shimmerAnimator = null
        // Resets the band to its start position, so the next sweep begins from the leading edge.
        shimmerView?.translationX = 0f
    }

    private fun markTodaySigned() {
        dayViews.forEachIndexed { index, (view, item) ->
            if (item.status == SignStatus.TODAY) {
                // The record is changed in place and its tile is rebound; the pair is stored again
                // with the same view and record.
                item.updateStatus(SignStatus.SIGNED)
                bindDayView(view, item)
                dayViews[index] = view to item
            }
        }
    }

    companion object {
        private const val KEY_STATUS = "status"

        /**
         * The status may be null; it is saved in the arguments, so it is still there when the
         * fragment is recreated.
         */
        fun newInstance(status: SignInStatusResp?): SignInDialogFragment {
            return SignInDialogFragment().apply { arguments = Bundle().apply { putSerializable(KEY_STATUS, status) } }
        }

        /**
         * Fallback week used when the formatter returns fewer than seven records: days 1 and 2
         * signed, day 3 today, and days 4 to 7 upcoming.
         */
        private fun createRewards(): List<SignRecordItem> = listOf(
            SignRecordItem(1, "", "1", RewardType.VIP, SignStatus.SIGNED),
            SignRecordItem(2, "", "2", RewardType.VIP, SignStatus.SIGNED),
            SignRecordItem(3, "", "1", RewardType.VIP, SignStatus.TODAY),
            SignRecordItem(4, "", "0", RewardType.CALL, SignStatus.UPCOMING),
            SignRecordItem(5, "", "5", RewardType.COIN, SignStatus.UPCOMING),
            SignRecordItem(6, "", "0", RewardType.CALL, SignStatus.UPCOMING),
            SignRecordItem(7, "", "10", RewardType.VIP, SignStatus.UPCOMING)
        )
    }
}
