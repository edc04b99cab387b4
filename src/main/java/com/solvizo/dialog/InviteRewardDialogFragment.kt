/*
 * Shows a reward notice dialog. Reward text and expiry date arrive as arguments, and an optional
 * list of records arrives through a field set in newInstance. Its two buttons each report a
 * tracking event, call their listener and dismiss. onViewCreated binds the text, the list, the
 * buttons and the shimmer views, then starts a Lottie animation chosen by dark mode and a GIF that
 * plays once. A light strip slides across a pill-shaped track in a loop: bindViews stores both
 * views, a posted setupOutline sizes and tilts the strip and starts the animator, and each
 * finished run posts shimmerRunnable to replay it. onDestroyView stops the loop and drops the
 * stored views.
 */
package com.solvizo.dialog

import dialog.adapter.InviteRewardNoticeAdapter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.pelredex.base.language.GlobalViewModel
import com.pelredex.base.utils.dpToPx
import com.pelredex.base.utils.setOnClickDebounce
import com.draratra.trace.android.autotrack.aop.FragmentTrackHelper
import com.draratra.trace.android.sdk.DraraTraInstrumented
import com.draratra.trace.android.sdk.SensorsDataInstrumented
import com.qualenor.multispace.invite.bean.InviteRewardNoticeItem
import com.qualenor.multispace.widget.MaxHeightRecyclerView
import kotlin.math.sqrt
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import res.AppResources
import app.space.trace.EventTracker

class InviteRewardDialogFragment : DialogFragment() {
    companion object {
        private const val KEY_REWARD_TEXT = "arg_reward_text"
        private const val KEY_EXPIRE_DATE = "arg_expire_date"
        private const val DEFAULT_FLAG = 1

        /**
         * Text values go into the arguments bundle, while previewRecords is assigned straight to
         * the field; the empty default makes setupRecyclerView hide the list.
         */
        fun newInstance(
            rewardText: String,
            expireDate: String,
            previewRecords: List<InviteRewardNoticeItem> = emptyList()
        ): InviteRewardDialogFragment {
            return InviteRewardDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_REWARD_TEXT, rewardText)
                    putString(KEY_EXPIRE_DATE, expireDate)
                }
                rewardRecords = previewRecords
            }
        }
    }

    /**
     * Returns this fragment so calls can be chained after newInstance; the callback runs before
     * dismiss when the invite button is tapped.
     */
    fun setOnPrimaryClickListener(callback: () -> Unit) = apply {
        this.onPrimaryClickListener = callback
    }

    /**
     * Chainable like the primary setter; the callback runs before dismiss when the later button is
     * tapped.
     */
    fun setOnLaterClickListener(callback: () -> Unit) = apply {
        this.onLaterClickListener = callback
    }

    private var rewardRecords: List<InviteRewardNoticeItem> = emptyList()
    private var onPrimaryClickListener: (() -> Unit)? = null
    private var onLaterClickListener: (() -> Unit)? = null
    /**
     * Drives one slide of the strip; it stays non-null between runs so resumeShimmerIfShown can
     * restart it, and only stopShimmer clears it.
     */
    private var shimmerAnimator: ObjectAnimator? = null
    private var trackView: View? = null
    private var shimmerView: View? = null
    /**
     * A single instance is posted after each finished slide, so removeCallbacks in stopShimmer can
     * find and remove it.
     */
    private val shimmerRunnable = Runnable { resumeShimmerIfShown() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(AppResources.Layouts.dialog_invite_reward, container, false)
    }

    @DraraTraInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments fall back to empty strings, so binding never sees null.
        val rewardText = arguments?.getString(KEY_REWARD_TEXT) ?: ""
        val expireDate = arguments?.getString(KEY_EXPIRE_DATE) ?: ""
        bindRewardText(view, rewardText, expireDate)
        setupRecyclerView(view, rewardRecords)
        setupButtons(view)
        bindViews(view)
        EventTracker.instance.viewInvitedPopup()

        val lottieView = view.findViewById<LottieAnimationView>(AppResources.Ids.lottie_reward)
        val animationRes = if (
            GlobalViewModel.instance.isDarkMode(requireActivity())
        ) {
            AppResources.Animations.reward_dark
        } else {
            AppResources.Animations.reward_light
        }
        lottieView.setAnimation(animationRes)
        // With Int.MAX_VALUE repeats the Lottie animation keeps looping for as long as the dialog
        // is open.
        lottieView.repeatCount = Int.MAX_VALUE
        lottieView.playAnimation()

        val giftGifView = view.findViewById<GifImageView>(AppResources.Ids.gif_gift)
        (giftGifView.drawable as? GifDrawable)?.setLoopCount(1)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Runs before the references are cleared, because stopShimmer needs shimmerView to remove
        // the pending runnable and reset its translation.
        stopShimmer()
        trackView = null
        shimmerView = null
        super.onDestroyView()
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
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

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart, once the dialog has a window: transparent background, no shadow, a
        // 320 dp width, and a height that follows the content.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            decorView.elevation = 0f
            setLayout(dpToPx(320f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog?.setCanceledOnTouchOutside(true)
    }

    private fun bindRewardText(view: View, rewardText: String, expireDate: String) {
        val amountTextView = view.findViewById<android.widget.TextView>(AppResources.Ids.tv_reward_text)
        amountTextView.text = rewardText
        applyTitleStyle(amountTextView)

        val expiredTextView = view.findViewById<android.widget.TextView>(AppResources.Ids.tv_expire_date)
        expiredTextView.text = getString(AppResources.StringRes.reward_expire_date, expireDate)
    }

    private fun applyTitleStyle(view: TextView) {
        val context = view.context
        val startColor = ContextCompat.getColor(context, AppResources.Colors.reward_gradient_start)
        val endColor = ContextCompat.getColor(context, AppResources.Colors.reward_gradient_end)
        // Gives the text its end color right away, before the posted gradient is applied.
        view.setTextColor(endColor)
        // Posted so the gradient is built after layout, when the text view has its real width and
        // height.
        view.post {
            applyGradient(view, startColor, endColor)
        }
    }

    private fun applyGradient(view: TextView, startColor: Int, endColor: Int) {
        // Clamping to at least 1 px keeps the gradient from collapsing if layout has not sized the
        // view yet.
        val width = view.width.toFloat().coerceAtLeast(1f)
        val height = view.height.toFloat().coerceAtLeast(1f)
        // The gradient runs from the bottom-left corner to the top-right corner; with CLAMP, text
        // before 9% of that line is fully startColor and text after 83% is fully endColor.
        view.paint.shader = LinearGradient(
            0f,
            height,
            width,
            0f,
            intArrayOf(startColor, endColor),
            floatArrayOf(0.09f, 0.83f),
            Shader.TileMode.CLAMP
        )
        view.invalidate()
    }

    private fun setupButtons(view: View) {
        view.findViewById<View>(AppResources.Ids.btn_invite).setOnClickDebounce {
            EventTracker.instance.clickInvitePopup("invite")
            onPrimaryClickListener?.invoke()
            dismiss()
        }
        view.findViewById<View>(AppResources.Ids.btn_later).setOnClickDebounce {
            EventTracker.instance.clickInvitePopup("later")
            onLaterClickListener?.invoke()
            dismiss()
        }
    }

    private fun setupRecyclerView(view: View, records: List<InviteRewardNoticeItem>) {
        val recyclerView = view.findViewById<MaxHeightRecyclerView>(AppResources.Ids.rv_reward_records)
        // An empty list hides the RecyclerView and leaves it without an adapter.
        if (records.size < 1) {
            recyclerView.visibility = View.GONE
            return
        }

        recyclerView.visibility = View.VISIBLE
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        recyclerView.adapter = InviteRewardNoticeAdapter().apply {
            // toList hands the adapter its own copy, so later changes to the caller's list do not
            // reach it.
            setList(records.toList())
        }
    }

    private fun bindViews(view: View) {
        // If either shimmer view is missing from the layout, nothing is stored and the shimmer
        // never starts.
        val track = view.findViewById<View>(AppResources.Ids.shimmer_track) ?: return
        val shimmer = view.findViewById<View>(AppResources.Ids.shimmer_light) ?: return
        trackView = track
        shimmerView = shimmer

        // Posted so the track has been measured before its outline and the strip size are
        // computed.
        track.post {
            setupOutline(track)
        }
    }

    private fun setupOutline(target: View) {
        layoutRotatedBackground()
        target.setOutlineProvider(RoundOutlineProvider())
        target.clipToOutline = true
        startShimmer()
    }

    // Sizes the tilted light strip so that it spans the whole track while rotated
    private fun layoutRotatedBackground() {
        val track = trackView ?: return
        val shimmer = shimmerView ?: return
        val width = track.width
        val height = track.height
        if (width <= 0 || height <= 0) return

        val bgWidth = resources.getDimensionPixelSize(AppResources.Dimensions.shimmer_width)
        // The tilted strip must reach across the track's diagonal: the longer side times √2, less
        // the strip width, at least the track height, then 12% extra. Example: a 200×40 px track
        // with a 30 px strip gives 282.8 − 30 = 252, kept because it exceeds 40, then × 1.12 = 282
        // px.
        val bgHeight = ((maxOf(width, height) * sqrt(2.0) - bgWidth).toInt()
            .let { if (it < height) height else it } * 1.12).toInt()
            .coerceAtLeast(1)

        shimmer.layoutParams = FrameLayout.LayoutParams(
            bgWidth,
            bgHeight,
            Gravity.CENTER_VERTICAL or Gravity.START
        )
        shimmer.pivotX = bgWidth / 2f
        shimmer.pivotY = bgHeight / 2f
        // The pivots above put the rotation about the strip's centre, so it tilts in place.
        shimmer.rotation = 60f
    }

    private fun startShimmer() {
        val container = trackView ?: return
        val target = shimmerView ?: return
        // A hidden track ends any running shimmer instead of starting one.
        if (!container.isShown) return stopShimmer()

        val width = container.width
        // Zero sizes mean layout has not happened yet, and the travel distance would come out
        // wrong.
        if (width <= 0 || target.width <= 0 || target.height <= 0) return

        shimmerAnimator?.cancel()
        target.translationX = 0f

        // The strip travels the track width plus its own longest side, so it leaves the track
        // fully. A 200 px track with a 30×282 px strip gives 482 px, or −482 in right-to-left
        // layouts.
        val extra = maxOf(target.width, target.height).toFloat()
        val end = if (container.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            -(width + extra)
        } else {
            width + extra
        }

        shimmerAnimator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, 0f, end).apply {
            duration = 1000L
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Replays after a pause only while this run is still the current one
                    if (shimmerAnimator == animation && container.isShown) {
                        // Each cycle is a 1000 ms slide, then an 1800 ms pause, then
                        // resumeShimmerIfShown restarts the same animator.
                        target.postDelayed(shimmerRunnable, 1800L)
                    }
                }
            })
        }.also { it.start() }
    }

    private fun resumeShimmerIfShown() {
        val container = trackView ?: return
        val target = shimmerView ?: return
        // Returns without restarting once stopShimmer has cleared the animator or the track is
        // hidden, which ends the loop.
        if (shimmerAnimator == null || !container.isShown) return
        // Resets the strip to its starting position so the restarted slide does not begin from
        // where the last one ended.
        target.translationX = 0f
        shimmerAnimator?.start()
    }

    private fun stopShimmer() {
        shimmerView?.removeCallbacks(shimmerRunnable)
        shimmerAnimator?.cancel()
        // Listeners are removed and the reference cleared, so a later resumeShimmerIfShown finds
        // no animator and returns.
        shimmerAnimator?.removeAllListeners()
        shimmerAnimator = null
        shimmerView?.translationX = 0f
    }

    private class RoundOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // A corner radius of half the height rounds both ends fully, giving the track a pill
            // shape.
            outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
        }
    }
}
