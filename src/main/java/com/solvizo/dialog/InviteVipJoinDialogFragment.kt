/*
 * Shows a fixed-width invite dialog with the inviter's initial, a subtitle, a gradient-coloured
 * reward title, a close control and a join button. Tapping join switches the button to a loading
 * state with cycling dots and calls the confirm listener. Nothing in this class calls
 * setLoading(false), so leaving the loading state is up to the caller. While the button is
 * attached, a rotated shimmer strip sweeps across it in one second, waits 1.8 seconds and repeats.
 * View references live in nullable fields that are set in onViewCreated and cleared in
 * onDestroyView, and every posted task checks them before use.
 */
package com.solvizo.dialog

import android.animation.ObjectAnimator
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Shader
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.pelredex.base.utils.dpToPx
import com.pelredex.base.utils.setOnClickDebounce
import com.draratra.trace.android.autotrack.aop.FragmentTrackHelper
import com.draratra.trace.android.sdk.DraraTraInstrumented
import com.draratra.trace.android.sdk.SensorsDataInstrumented
import kotlin.math.max
import kotlin.math.sqrt
import res.AppResources

class InviteVipJoinDialogFragment : DialogFragment() {

    companion object {
        const val KEY_INVITER_NAME = "arg_inviter_name"
        const val KEY_REWARD_DAYS = "arg_reward_days"

        /**
         * Values go into the arguments Bundle, so the framework restores them if it recreates the
         * fragment.
         */
        fun newInstance(inviterName: String, rewardDays: Int = 1): InviteVipJoinDialogFragment {
            return InviteVipJoinDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_INVITER_NAME, inviterName)
                    putInt(KEY_REWARD_DAYS, rewardDays)
                }
            }
        }
    }

    /**
     * Held only in memory, not in arguments, so a fragment the framework recreates has no listener
     * until setConfirmListener is called again.
     */
    private var confirmListener: (() -> Unit)? = null
    private var rootView: View? = null
    private var loadingText: TextView? = null
    private var progressBar: ProgressBar? = null
    private var shimmerView: View? = null
    private var shimmerAnimator: ObjectAnimator? = null

    fun setConfirmListener(listener: () -> Unit): InviteVipJoinDialogFragment {
        this.confirmListener = listener
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(AppResources.Layouts.dialog_invite_vip_join, container, false)
    }

    @DraraTraInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val inviteName = arguments?.getString(KEY_INVITER_NAME).orEmpty()
        // Bundle.getInt returns 0 for a missing key, so the fallback of 1 applies only when
        // arguments itself is null.
        val rewardDays = arguments?.getInt(KEY_REWARD_DAYS) ?: 1

        val avatarBorderView = view.findViewById<TextView>(AppResources.Ids.invite_avatar_text)
        val subtitleView = view.findViewById<TextView>(AppResources.Ids.invite_subtitle)
        val titleView = view.findViewById<TextView>(AppResources.Ids.invite_reward)

        avatarBorderView.text = inviteName.toInviteAvatarText()
        subtitleView.text = getString(AppResources.StringRes.invite_from_format, inviteName)
        titleView.text = getString(AppResources.StringRes.invite_reward_days_format, rewardDays)
        titleView.applyInviteVipJoinGradientText()

        view.findViewById<View>(AppResources.Ids.invite_close).setOnClickDebounce {
            dismiss()
        }
        // rootView holds the join button, not the layout root. It is the click target, the outline
        // target and the container the shimmer travels across.
        rootView = view.findViewById(AppResources.Ids.invite_join_button)
        loadingText = view.findViewById(AppResources.Ids.invite_join_text)
        progressBar = view.findViewById(AppResources.Ids.invite_progress)
        shimmerView = view.findViewById(AppResources.Ids.invite_shimmer)
        applyRoundOutline()
        // This is also called from onStart. Each start cancels the previous animator and its
        // pending restart, so the two calls do not stack.
        postStartAnimations()
        rootView?.setOnClickDebounce {
            // The loading flag, together with isEnabled being false, keeps the listener from
            // firing again while a join is in progress.
            if (loading) return@setOnClickDebounce
            setLoading(true)
            confirmListener?.invoke()
        }
        // The tracking helper is told about the view only after all views and listeners are set
        // up.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
            decorView.elevation = 0f
            setLayout(
                dpToPx(320f).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // Touching outside does not dismiss the dialog, so the close control is the only way out
        // in the view.
        dialog?.setCanceledOnTouchOutside(false)
        postStartAnimations()
    }

    /**
     * This override and the next three call the superclass, then forward the lifecycle event to
     * FragmentTrackHelper.
     */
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

    private var loading = false
    private var dotCount = 0
    /**
     * Restarts the existing animator from translationX 0 after the pause between sweeps, but only
     * while an animator exists and the button is still attached.
     */
    private val emojiStartTask = Runnable {
        val container = rootView ?: return@Runnable
        val target = shimmerView ?: return@Runnable
        if (shimmerAnimator != null && container.isAttachedToWindow) {
            target.translationX = 0f
            shimmerAnimator?.start()
        }
    }

    // Appends 0 to 3 trailing dots to the loading text while loading.
    private val dotsTask = object : Runnable {
        override fun run() {
            val textView = loadingText ?: return
            if (!loading) return
            val base = getString(AppResources.StringRes.invite_joining)
            textView.text = base + ".".repeat(dotCount)
            // dotCount cycles 0, 1, 2, 3, 0, so the text goes from no dots to three dots and back.
            dotCount = if (dotCount + 1 >= 4) 0 else dotCount + 1
            // The task reposts itself every 400 ms. The loop ends when loading turns false or
            // stopDotsAnimation removes the callback.
            textView.postDelayed(this, 400)
        }
    }

    private fun applyRoundOutline() {
        val target = rootView ?: return
        // Posted so the provider is applied after layout. RoundOutlineProvider uses half the
        // height as its radius, so a 48 px tall button gets radius 24, a pill shape.
        target.post {
            target.outlineProvider = RoundOutlineProvider()
            target.clipToOutline = true
        }
    }

    fun setLoading(isLoading: Boolean) {
        loading = isLoading
        val target = rootView ?: return
        // The progress bar is hidden in both states; loading is shown through the text dots.
        progressBar?.visibility = View.GONE

        if (isLoading) {
            target.setBackgroundResource(AppResources.Drawables.invite_button_loading_bg)
            loadingText?.visibility = View.VISIBLE
            startDotsAnimation()
        } else {
            target.setBackgroundResource(AppResources.Drawables.invite_button_bg)
            stopDotsAnimation()
            loadingText?.visibility = View.VISIBLE
            loadingText?.setText(AppResources.StringRes.invite_join)
        }
        target.isEnabled = !isLoading
    }

    private fun startDotsAnimation() {
        val target = loadingText ?: return
        // Removing callbacks before posting keeps repeated setLoading(true) calls from running two
        // dot loops at once.
        target.removeCallbacks(dotsTask)
        dotCount = 0
        target.post(dotsTask)
    }

    private fun stopDotsAnimation() {
        loadingText?.removeCallbacks(dotsTask)
        dotCount = 0
    }

    private fun postStartAnimations() {
        rootView?.post {
            layoutInviteVipJoinSlash()
            startInviteVipJoinSlash()
        }
    }

    private fun startInviteVipJoinSlash() {
        val container = rootView ?: return
        val target = shimmerView ?: return
        // Before layout the sizes are 0, so this returns without animating. It runs from a post,
        // so a later call can start the sweep.
        if (container.width <= 0 || target.width <= 0 || target.height <= 0) {
            return
        }

        target.removeCallbacks(emojiStartTask)
        shimmerAnimator?.removeAllListeners()
        shimmerAnimator?.cancel()
        target.translationX = 0f
        // The travel distance is the container width plus the strip's larger side, so the strip
        // fully leaves the button. For a 300 px button and a 40×400 strip, it travels 700 px, or
        // -700 in RTL.
        val ghostWidth = kotlin.math.max(target.width, target.height).toFloat()
        val distance = if (container.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            -(container.width + ghostWidth)
        } else {
            container.width + ghostWidth
        }
        shimmerAnimator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, 0f, distance).apply {
            duration = 1_000
            interpolator = android.view.animation.LinearInterpolator()
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    // The identity check ignores end events from an animator that has been
                    // replaced. After onDestroyView sets the field to null, it also stops any
                    // further restart.
                    if (shimmerAnimator != animation || !container.isAttachedToWindow) return
                    target.postDelayed(emojiStartTask, 1_800)
                }
            })
            start()
        }
    }

    // Sizes the rotated shimmer strip so it spans the button's diagonal.
    private fun layoutInviteVipJoinSlash() {
        val container = rootView ?: return
        val target = shimmerView ?: return
        val width = container.width
        val height = container.height
        if (width <= 0 || height <= 0) {
            return
        }

        val trackWidth = resources.getDimensionPixelSize(AppResources.Dimens.invite_shimmer_width)
        // For a 300×48 button with trackWidth 40: 300·√2 ≈ 424.26, minus 40 gives 384. Since 384 ≥
        // 48, the length is 384·1.12 = 430.08, which becomes 430.
        val visibleDiagonal = (max(width, height) * sqrt(2.0) - trackWidth).toInt()
        val trackLength = (if (visibleDiagonal >= height) visibleDiagonal else height) * 1.12
        target.layoutParams = FrameLayout.LayoutParams(
            trackWidth,
            trackLength.toInt().coerceAtLeast(1),
            Gravity.START or Gravity.CENTER_VERTICAL
        )
        // The pivot is the strip's centre, so the 60° rotation turns it in place.
        target.pivotX = trackWidth / 2f
        target.pivotY = trackLength.toInt().coerceAtLeast(1) / 2f
        target.rotation = 60f
    }

    /**
     * setTextColor gives a plain fallback colour. The gradient shader is set after a post, so
     * width and height are measured by then.
     */
    fun TextView.applyInviteVipJoinGradientText() {
        val startColor = ContextCompat.getColor(context, AppResources.Colors.invite_gradient_start)
        val endColor = ContextCompat.getColor(context, AppResources.Colors.invite_gradient_end)
        setTextColor(endColor)
        post {
            // The gradient runs from bottom-left to top-right. Its stops at 0.09 and 0.83 use
            // CLAMP, so the ends are solid colours. Sizes are raised to at least 1 so the gradient
            // never has zero length.
            paint.shader = LinearGradient(
                0f,
                height.toFloat().coerceAtLeast(1f),
                width.toFloat().coerceAtLeast(1f),
                0f,
                intArrayOf(startColor, endColor),
                floatArrayOf(0.09f, 0.83f),
                Shader.TileMode.CLAMP
            )
            invalidate()
        }
    }

    fun String.toInviteAvatarText(): String {
        // Takes the first letter or digit of the trimmed name. If there is none, it takes the
        // trimmed name's last character, and for an empty or blank name it returns "?". For
        // example, "  bob" gives "B" and "@#" gives "#".
        val first = trim().firstOrNull { it.isLetterOrDigit() } ?: trim().lastOrNull() ?: return "?"
        return first.toString().uppercase()
    }

    private class RoundOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
        }
    }

    override fun onDestroyView() {
        // Stops both loops and clears the fields, so any task still queued returns early on its
        // null checks.
        stopDotsAnimation()
        shimmerView?.removeCallbacks(emojiStartTask)
        shimmerAnimator?.cancel()
        shimmerAnimator?.removeAllListeners()
        shimmerAnimator = null
        shimmerView?.translationX = 0f
        rootView = null
        loadingText = null
        progressBar = null
        shimmerView = null
        super.onDestroyView()
    }
}
