/*
 * Shows the reward popup opened from a push notification: the number of reward days and a button
 * that claims the reward for a task id. The fields waiting and claimed form a small state machine.
 * While a claim is in flight, the close button and further clicks are ignored and a dot animation
 * runs on the button label. After a successful claim, the same button becomes a confirm that
 * dismisses the dialog. The claim result restores the button, and onDestroyView stops the
 * animation and drops view references so late callbacks cannot touch a dead view.
 */
package com.solvizo.dialog

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.space.trace.EventTracker
import com.pelredex.base.utils.dpToPx
import com.pelredex.base.utils.setThrottledClick
import com.qualenor.multispace.firebase.PushRewardClaimer

/**
 * 推送奖励弹窗
 */
class PushRewardDialog : DialogFragment() {

    companion object {
        const val PUSH_REWARD_DIALOG_TAG = "push_reward_dialog"

        const val ARG_DAYS = "arg_days"
        const val ARG_TASK_ID = "arg_task_id"

        fun newInstance(days: Int, taskId: Long): PushRewardDialog {
            return PushRewardDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_DAYS, days)
                    putLong(ARG_TASK_ID, taskId)
                }
            }
        }
    }

    /**
     * Called only after PushRewardClaimer reports success, not when the user later taps confirm.
     */
    var onConfirm: (() -> Unit)? = null

    private var rewardButton: View? = null
    private var countdownView: TextView? = null
    /**
     * True from startCountdown until the claim callback runs; it also gates the ticker loop.
     */
    private var waiting = false
    private var claimed = false
    private var dotCount = 0

    /**
     * Bundle.getInt returns 0 for a missing key, so the fallback of 1 applies only when there are
     * no arguments at all.
     */
    private val days: Int
        get() = arguments?.getInt(ARG_DAYS) ?: 1

    /**
     * As with days, 0 is returned both for a missing key and for missing arguments.
     */
    private val taskId: Long
        get() = arguments?.getLong(ARG_TASK_ID) ?: 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(res.AppResources.Layouts.dialog_push_reward, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Logged each time the view is created, including after recreation.
        EventTracker.instance.viewPushPopup()
        val tvDesc = view.findViewById<TextView>(res.AppResources.Ids.tv_reward_days)
        tvDesc.text = getString(res.AppResources.StringRes.push_reward_days, days)

        applyGradientText(tvDesc)
        rewardButton = view.findViewById(res.AppResources.Ids.btn_receive)
        countdownView = view.findViewById(res.AppResources.Ids.tv_receive)
        view.findViewById<View>(res.AppResources.Ids.iv_reward_close).setThrottledClick { onCloseClick(it) }
        rewardButton?.setThrottledClick { onReceiveClick(taskId, it) }
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                decorView.elevation = 0f
                setLayout(dpToPx(320f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun applyGradientText(tvDesc: TextView) {
        val colorStart = ContextCompat.getColor(tvDesc.context, res.AppResources.Colors.reward_gradient_start)
        val colorEnd = ContextCompat.getColor(tvDesc.context, res.AppResources.Colors.reward_gradient_end)
        // The plain end color shows until the posted gradient is applied.
        tvDesc.setTextColor(colorEnd)
        // Posted so the view has been measured. Sizes are clamped to at least 1 pixel so the
        // gradient is never built over zero length. It runs from bottom-left to top-right,
        // reaching the start color at 9% and the end color at 83%, with CLAMP holding the edge
        // colors beyond those stops.
        tvDesc.post {
            val paint: TextPaint = tvDesc.paint
            val w = tvDesc.width.toFloat().coerceAtLeast(1f)
            val h = tvDesc.height.toFloat().coerceAtLeast(1f)
            val shader = LinearGradient(
                0f, h, w, 0f,
                intArrayOf(colorStart, colorEnd),
                floatArrayOf(0.09f, 0.83f),
                Shader.TileMode.CLAMP
            )
            paint.shader = shader
            tvDesc.invalidate()
        }
    }

    private fun onCloseClick(v: View) {
        // Closing is blocked while a claim is in flight, so the result callback always finds the
        // dialog.
        if (!waiting) {
            dismissAllowingStateLoss()
        }
    }

    private fun onReceiveClick(taskId: Long, v: View) {
        if (waiting) return
        // After a successful claim the button acts as confirm; before that, a tap starts a claim.
        if (claimed) {
            EventTracker.instance.clickPushPopup("confirm")
            dismissAllowingStateLoss()
        } else {
            EventTracker.instance.clickPushPopup("receive")
            startCountdown(taskId)
        }
    }

    fun startCountdown(taskId: Long) {
        waiting = true
        rewardButton?.setBackgroundResource(res.AppResources.Drawables.bg_btn_disabled)
        rewardButton?.isEnabled = false
        // With no label view, the button stays disabled and no claim is started.
        val countdTv = countdownView ?: return
        // Removing any pending ticker first keeps exactly one animation loop running if this is
        // called again.
        countdTv.removeCallbacks(countdownTicker)
        dotCount = 0
        countdTv.post(countdownTicker)
        PushRewardClaimer.claim(taskId) { success ->
            onRewardResultCallback(countdTv, success)
        }
    }

    // 领取中的省略号动画
    private val countdownTicker = object : Runnable {
        override fun run() {
            val countdownView = countdownView
            // The loop ends on its own once waiting is cleared or the view reference is released.
            if (countdownView == null || !waiting) return
            countdownView.text = getString(res.AppResources.StringRes.reward_receiving) + ".".repeat(dotCount)
            // Cycles 0, 1, 2, 3 and back to 0, so the label shows up to three dots; at 400 ms a
            // step, one full cycle takes 1.6 s.
            dotCount = (dotCount + 1) % 4
            countdownView.postDelayed(this, 400)
        }
    }

    private fun onRewardResultCallback(tvCountdown: TextView, success: Boolean) {
        // The claim can finish after the dialog is detached; the result is then dropped and the
        // state is left as it was.
        if (!isAdded) return
        waiting = false
        tvCountdown.removeCallbacks(countdownTicker)
        dotCount = 0
        rewardButton?.setBackgroundResource(res.AppResources.Drawables.bg_btn_enabled)
        rewardButton?.isEnabled = true
        // On failure, claimed stays false, so the next tap starts a new claim.
        if (success) {
            claimed = true
            tvCountdown.setText(res.AppResources.StringRes.reward_confirm)
            onConfirm?.invoke()
        } else {
            tvCountdown.setText(res.AppResources.StringRes.reward_receive)
        }
    }

    override fun onDestroyView() {
        // Stops the ticker before the references are cleared, so no posted run keeps the old view
        // alive.
        countdownView?.removeCallbacks(countdownTicker)
        rewardButton = null
        countdownView = null
        super.onDestroyView()
    }
}
