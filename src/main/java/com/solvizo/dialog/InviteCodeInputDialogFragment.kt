/*
 * Collects an invite code of up to six characters and lets the caller submit it. An EditText holds
 * the typed text, and its TextWatcher copies each character into one of six box views. Pressing
 * the confirm button switches to a submitting state with animated dots, then passes the text to
 * the listener set through setOnConfirmListener; the caller leaves that state by calling
 * setSubmitting(false). While the button is laid out, a rotated shine view sweeps across it for
 * 1000 ms, pauses for 1800 ms and repeats. onDestroyView cancels these callbacks and animators
 * before it drops the view references.
 */
package com.solvizo.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment

import com.pelredex.base.utils.dpToPx
import com.pelredex.base.utils.setOnClickDebounce

import kotlin.math.max
import kotlin.math.sqrt

import res.AppResources

class InviteCodeInputDialogFragment : DialogFragment() {
    private lateinit var editText: EditText
    /**
     * The order matters: updateBoxes shows the character at index i in the i-th box.
     */
    private lateinit var boxes: List<TextView>
    /**
     * Holds the confirm button (btn_confirm), not the parent passed to onCreateView. The shine
     * sweeps across it, and the dots and the outline are applied to it.
     */
    private var container: View? = null
    private var statusText: TextView? = null
    private var progressBar: ProgressBar? = null
    private var shineView: View? = null
    private var shineAnimator: ObjectAnimator? = null
    /**
     * Blocks repeated confirm clicks and ends the dots loop on its next tick once it is false.
     */
    private var submitting = false
    private var dotCount = 0
    private var onConfirmListener: ((String) -> Unit)? = null
    /**
     * Posted 1800 ms after each finished sweep so the shine repeats with a pause.
     */
    private val shineRunnable = Runnable { resumeShine() }
    /**
     * Reposts itself every 400 ms and cycles through 0 to 3 trailing dots. For example, dotCount 3
     * shows "..." and wraps to 0. It stops when submitting is false or the status view has been
     * cleared.
     */
    private val dotsRunnable = object : Runnable {
        override fun run() {
            val textView = statusText ?: return
            if (!submitting) return
            val base = getString(AppResources.StringRes.invite_code_submitting)
            textView.text = base + ".".repeat(dotCount)
            dotCount = (dotCount + 1) % 4
            textView.postDelayed(this, 400)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(AppResources.Layouts.dialog_invite_code_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val initialCode = arguments?.getString(ARG_INITIAL_CODE).orEmpty()
        // A missing arguments bundle gives 1. newInstance always stores this key.
        val rewardDays = arguments?.getInt(ARG_REWARD_DAYS) ?: 1
        view.findViewById<TextView>(AppResources.Ids.tv_title).apply {
            text = this@InviteCodeInputDialogFragment.getString(
                AppResources.StringRes.invite_code_title_reward_days,
                rewardDays,
            )
            applyTitleGradient(this)
        }
        boxes = listOf(
            view.findViewById(AppResources.Ids.tv_code_1),
            view.findViewById(AppResources.Ids.tv_code_2),
            view.findViewById(AppResources.Ids.tv_code_3),
            view.findViewById(AppResources.Ids.tv_code_4),
            view.findViewById(AppResources.Ids.tv_code_5),
            view.findViewById(AppResources.Ids.tv_code_6),
        )
        editText = view.findViewById<EditText>(AppResources.Ids.et_invite_code).apply {
            setText(initialCode)
            // Puts the cursor after the last character, capped at MAX_CODE_LENGTH.
            setSelection(initialCode.length.coerceAtMost(MAX_CODE_LENGTH))
            addTextChangedListener(textWatcher)
        }
        // Called directly because setText ran before the watcher was added, so the watcher missed
        // the initial code.
        updateBoxes(initialCode)
        view.findViewById<View>(AppResources.Ids.code_input_area).setOnClickListener {
            showKeyboard()
        }
        view.findViewById<View>(AppResources.Ids.btn_close).setOnClickDebounce {
            dismiss()
        }
        container = view.findViewById(AppResources.Ids.btn_confirm)
        statusText = view.findViewById(AppResources.Ids.tv_confirm)
        progressBar = view.findViewById(AppResources.Ids.progress_bar)
        shineView = view.findViewById(AppResources.Ids.view_shine)
        // Both helpers post to the button so they run after layout, when its width and height are
        // known.
        applyOutlineWhenLaidOut()
        refreshShineWhenLaidOut()
        container?.setOnClickDebounce {
            if (submitting) return@setOnClickDebounce
            // The state is switched before the listener runs. A listener that calls
            // setSubmitting(false) right away therefore leaves the button in its normal state.
            setSubmitting(true)
            onConfirmListener?.invoke(editText.text?.toString().orEmpty())
        }
    }

    override fun onStart() {
        super.onStart()
        // Uses a transparent window background so only the layout's own shapes show, at a fixed
        // width of 320 dp.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.elevation = 0f
            setLayout(dpToPx(320f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog?.setCanceledOnTouchOutside(false)
        // Posted so focus and the soft keyboard are requested after the dialog window is attached.
        editText.post { showKeyboard() }
        // Runs again on every start, so the sweep restarts after the dialog returns to the
        // foreground.
        refreshShineWhenLaidOut()
    }

    override fun onDestroyView() {
        // The check guards the case where onViewCreated never ran, so editText was never assigned.
        if (::editText.isInitialized) {
            editText.removeTextChangedListener(textWatcher)
        }
        stopDotsAnimation()
        stopShine()
        container = null
        statusText = null
        progressBar = null
        shineView = null
        super.onDestroyView()
    }

    fun setOnConfirmListener(listener: (String) -> Unit): InviteCodeInputDialogFragment {
        onConfirmListener = listener
        return this
    }

    /**
     * The flag is stored even when the view is gone. The progress bar is always hidden, the status
     * text always shows, and the button is disabled only while submitting.
     */
    fun setSubmitting(submitting: Boolean) {
        this.submitting = submitting
        val root = container ?: return
        progressBar?.isVisible = false
        if (submitting) {
            root.setBackgroundResource(AppResources.Drawables.invite_code_button_submitting)
            statusText?.isVisible = true
            startDotsAnimation()
        } else {
            root.setBackgroundResource(AppResources.Drawables.invite_code_button_normal)
            stopDotsAnimation()
            statusText?.isVisible = true
            statusText?.setText(AppResources.StringRes.invite_code_confirm)
        }
        root.isEnabled = !submitting
    }

    private fun refreshShineWhenLaidOut() {
        container?.post {
            layoutShineView()
            startShine()
        }
    }

    private fun layoutShineView() {
        val root = container ?: return
        val shine = shineView ?: return
        val rootWidth = root.width
        val rootHeight = root.height
        if (rootWidth <= 0 || rootHeight <= 0) return
        val shineWidth = resources.getDimensionPixelSize(AppResources.Dimens.invite_code_shine_width)
        // Tall enough to still span the container once rotated
        val rotatedNeededHeight = (sqrt(2.0) * max(rootWidth, rootHeight) - shineWidth).toInt()
        val shineHeight = max(rotatedNeededHeight, rootHeight).let { (it * 1.12).toInt().coerceAtLeast(1) }
        shine.layoutParams = FrameLayout.LayoutParams(shineWidth, shineHeight, Gravity.CENTER_VERTICAL or Gravity.START)
        shine.pivotX = shineWidth / 2f
        shine.pivotY = shineHeight / 2f
        // The pivot is the centre, so the 60° rotation tilts the strip in place at the start edge.
        shine.rotation = 60f
    }

    private fun startDotsAnimation() {
        val textView = statusText ?: return
        textView.removeCallbacks(dotsRunnable)
        dotCount = 0
        textView.post(dotsRunnable)
    }

    private fun stopDotsAnimation() {
        statusText?.removeCallbacks(dotsRunnable)
        dotCount = 0
    }

    private fun startShine() {
        val root = container ?: return
        val shine = shineView ?: return
        // Returns early until both views have a measured size.
        if (root.width <= 0 || shine.width <= 0 || shine.height <= 0) return
        val previousAnimator = shineAnimator
        // The field is cleared before cancel. Cancelling fires onAnimationEnd, and the identity
        // check there then fails, so the cancelled animator schedules no repeat.
        shineAnimator = null
        previousAnimator?.cancel()
        shine.removeCallbacks(shineRunnable)
        shine.translationX = 0f
        // Moves the shine by its longer side plus the button width. With 40×430 and 300 px this is
        // 730 px, which carries it fully past the far edge. The direction is negated in
        // right-to-left layouts.
        val travelDistance = max(shine.width, shine.height) + root.width.toFloat()
        val targetTranslation = if (root.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            -travelDistance
        } else {
            travelDistance
        }
        shineAnimator = ObjectAnimator.ofFloat(shine, View.TRANSLATION_X, 0f, targetTranslation).apply {
            duration = 1000L
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Only the current animator, on a still-attached button, schedules the next
                    // pass.
                    if (shineAnimator == animation && root.isAttachedToWindow) {
                        shine.postDelayed(shineRunnable, 1800)
                    }
                }
            })
            start()
        }
    }

    private fun resumeShine() {
        val root = container ?: return
        val shine = shineView ?: return
        // Replays the existing animator instead of building a new one. It does nothing once
        // stopShine has cleared the animator.
        if (shineAnimator == null || !root.isAttachedToWindow) return
        shine.translationX = 0f
        shineAnimator?.start()
    }

    private fun stopShine() {
        shineView?.removeCallbacks(shineRunnable)
        shineAnimator?.cancel()
        // The listeners are removed so no pending end callback can repost the runnable.
        shineAnimator?.removeAllListeners()
        shineAnimator = null
        shineView?.translationX = 0f
    }

    private fun applyOutlineWhenLaidOut() {
        val root = container ?: return
        root.post {
            // Clips the button to a pill whose corner radius is half its height.
            root.outlineProvider = RoundOutlineProvider()
            root.clipToOutline = true
        }
    }

    private fun applyTitleGradient(textView: TextView) {
        val startColor = ContextCompat.getColor(textView.context, AppResources.Colors.invite_title_gradient_start)
        val endColor = ContextCompat.getColor(textView.context, AppResources.Colors.invite_title_gradient_end)
        // The plain end colour shows until the posted shader applies. Each dimension is forced to
        // at least 1 px so the gradient never has zero length when the view is not laid out yet.
        textView.setTextColor(endColor)
        textView.post {
            // The gradient runs from the bottom-left corner to the top-right corner, with its
            // colour stops at 9% and 83% of the width.
            textView.paint.shader = LinearGradient(
                0f,
                textView.height.toFloat().coerceAtLeast(1f),
                textView.width.toFloat().coerceAtLeast(1f),
                0f,
                intArrayOf(startColor, endColor),
                floatArrayOf(0.09f, 0.83f),
                Shader.TileMode.CLAMP,
            )
            textView.invalidate()
        }
    }

    companion object {
        const val ARG_INITIAL_CODE = "arg_initial_code"
        const val ARG_REWARD_DAYS = "arg_reward_days"
        const val MAX_CODE_LENGTH = 6

        fun newInstance(
            initialCode: String = "",
            rewardDays: Int = 1,
        ): InviteCodeInputDialogFragment {
            return InviteCodeInputDialogFragment().apply {
                arguments = Bundle().apply {
                    // Trimmed so the stored code never exceeds the six boxes.
                    putString(ARG_INITIAL_CODE, initialCode.take(MAX_CODE_LENGTH))
                    putInt(ARG_REWARD_DAYS, rewardDays)
                }
            }
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) {
            updateBoxes(s?.toString().orEmpty())
        }
    }

    /**
     * Empty text clears every box. Characters past the sixth are not shown.
     */
    private fun updateBoxes(code: String) {
        boxes.forEachIndexed { index, textView ->
            val char = code.getOrNull(index)
            if (char != null) {
                textView.text = char.toString()
                textView.setBackgroundResource(AppResources.Drawables.invite_code_box_filled)
            } else {
                textView.text = ""
                textView.setBackgroundResource(AppResources.Drawables.invite_code_box_empty)
            }
        }
    }

    private fun showKeyboard() {
        editText.requestFocus()
        editText.text?.let {
            editText.setSelection(it.length.coerceAtMost(MAX_CODE_LENGTH))
        }
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    class RoundOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // A radius of half the height gives fully rounded ends at any width.
            outline.setRoundRect(0, 0, view.width, view.height, view.height / 2f)
        }
    }
}
