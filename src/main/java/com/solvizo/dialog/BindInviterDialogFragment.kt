/*
 * Dialog that collects a six-character inviter code and hands it to a listener. The text lives in
 * a single EditText, and a TextWatcher mirrors each character into six box TextViews. The submit
 * button is clipped to a pill outline and carries a tilted stripe that sweeps across it for one
 * second and then pauses 1.8 seconds, in a loop. Tapping the button enters the loading state,
 * which shows animated dots, disables the button and invokes the listener. The caller ends loading
 * with setLoading(false), and onDestroyView cancels the animations and clears the view references.
 * Lifecycle callbacks are also forwarded to a tracking helper.
 */
package com.solvizo.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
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
import androidx.fragment.app.DialogFragment
import com.pelredex.base.utils.dpToPx
import com.pelredex.base.utils.setOnClickDebounce
import com.draratra.trace.android.autotrack.aop.FragmentTrackHelper
import com.draratra.trace.android.autotrack.aop.DraraTraAutoTrackHelper
import com.draratra.trace.android.sdk.DraraTraInstrumented
import com.draratra.trace.android.sdk.SensorsDataInstrumented
import kotlin.math.sqrt
import res.AppResourceIds

class BindInviterDialogFragment : DialogFragment() {

    companion object {
        private const val ARG_INITIAL_CODE = "arg_initial_code"
        /**
         * Matches the six boxes. It caps the initial code, and showKeyboard clamps the cursor at
         * the same value, 6.
         */
        private const val CODE_LENGTH = 6

        fun newInstance(initialCode: String = ""): BindInviterDialogFragment {
            return BindInviterDialogFragment().apply {
                arguments = Bundle().apply {
                    // Truncates the argument; for example, "ABCDEFGH" is stored as "ABCDEF".
                    putString(ARG_INITIAL_CODE, initialCode.take(CODE_LENGTH))
                }
            }
        }
    }

    /**
     * Receives the whole EditText text at submit time. If no listener is set, submitting still
     * switches the dialog to loading.
     */
    private var onCompleteListener: ((String) -> Unit)? = null
    private lateinit var editText: EditText
    private lateinit var boxes: List<TextView>
    private var container: View? = null
    private var statusText: TextView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Set only by setLoading. It blocks repeated submits and stops the dotsTicker loop on its next
     * run.
     */
    private var loading = false
    private var dotIndex = 0
    /**
     * Appends 0, 1, 2, then 3 dots to the "submitting" string, one step every 400 ms, before
     * wrapping to 0. It stops rescheduling once loading is false or statusText has been cleared.
     */
    private val dotsTicker = object : Runnable {
        override fun run() {
            val textView = statusText ?: return
            if (!loading) return
            val dots = ".".repeat(dotIndex)
            textView.text = getString(AppResourceIds.StringRes.submitting) + dots
            dotIndex = (dotIndex + 1) % 4
            textView.postDelayed(this, 400)
        }
    }

    /** 旋转句柄：渲染到 FrameLayout，适配 LTR/RTL */
    private var sweepView: View? = null
    /**
     * Holds the current sweep animator. onAnimationEnd compares against it by identity, so only
     * this instance schedules the next pass.
     */
    private var sweepAnimator: ObjectAnimator? = null
    /**
     * Replays the stored animator after each pause via startSweep.
     */
    private val sweepRunnable = Runnable { startSweep() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            AppResourceIds.Layouts.dialogBindInviter,
            container,
            false
        )
    }

    @DraraTraInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val initialCode = arguments?.getString(ARG_INITIAL_CODE).orEmpty()
        boxes = listOf(
            view.findViewById(AppResourceIds.Ids.codeBox1),
            view.findViewById(AppResourceIds.Ids.codeBox2),
            view.findViewById(AppResourceIds.Ids.codeBox3),
            view.findViewById(AppResourceIds.Ids.codeBox4),
            view.findViewById(AppResourceIds.Ids.codeBox5),
            view.findViewById(AppResourceIds.Ids.codeBox6)
        )
        editText = view.findViewById<EditText>(AppResourceIds.Ids.codeInput)
        editText.apply {
            setText(initialCode)
            // Places the cursor at the end of the initial text, never past index 6.
            setSelection(initialCode.length.coerceAtMost(CODE_LENGTH))
            // The watcher is attached after setText, so the initial text is rendered by the direct
            // renderCode call that follows.
            addTextChangedListener(textWatcher)
        }
        renderCode(initialCode)

        // The visible boxes have no input of their own, so tapping the area focuses the EditText
        // and raises the keyboard.
        view.findViewById<View>(AppResourceIds.Ids.codeArea).setOnClickListener {
            showKeyboard()
            DraraTraAutoTrackHelper.trackViewOnClick(it)
        }
        view.findViewById<View>(AppResourceIds.Ids.closeButton).setOnClickDebounce {
            dismiss()
        }

        container = view.findViewById(AppResourceIds.Ids.submitButton)
        statusText = view.findViewById(AppResourceIds.Ids.submitText)
        progressBar = view.findViewById(AppResourceIds.Ids.submitProgress)
        sweepView = view.findViewById(AppResourceIds.Ids.sweepView)

        // 先应用圆角 Outline
        postOutline()
        // post 延迟执行，确保 container 尺寸已经 measure 完成，再设置旋转 view 尺寸并启动动画
        container?.post {
            sizeRotatedView()
            runSweep()
        }

        container?.setOnClickDebounce {
            submitIfReady()
        }
        // Reports view creation to the tracking helper after all views are wired.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // A transparent background and zero elevation let the layout's own shape show, with the
        // window fixed at 320 dp wide and its height wrapping the content.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.elevation = 0f
            // 320dp 固定宽度（按需修改）
            setLayout(
                dpToPx(320f).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // Touches outside the dialog no longer dismiss it; the close button calls dismiss.
        dialog?.setCanceledOnTouchOutside(false)
        // Posted so focus and the keyboard request run once the window is attached.
        editText.post { showKeyboard() }
        container?.post {
            sizeRotatedView()
            runSweep()
        }
    }

    override fun onDestroyView() {
        // editText is lateinit, so this guard avoids an access error when the view is destroyed
        // before onViewCreated assigned it.
        if (this::editText.isInitialized) {
            editText.removeTextChangedListener(textWatcher)
        }
        stopDotsAnimation()
        cancelSweep()
        // Clearing these references makes setLoading, the tickers and the sweep functions return
        // early after the view is gone.
        container = null
        statusText = null
        progressBar = null
        sweepView = null
        super.onDestroyView()
    }

    /**
     * Each of these lifecycle overrides calls super first and then reports the event to the
     * tracking helper.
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

    /**
     * Returns this so the call can be chained after newInstance.
     */
    fun setOnCompleteListener(listener: (String) -> Unit): BindInviterDialogFragment {
        onCompleteListener = listener
        return this
    }

    /**
     * The flag is stored even when the view is gone; the visuals are updated only while the
     * container exists. The progress bar stays hidden in both states, so the status text carries
     * the feedback. Loading shows the loading background with animated dots, false restores the
     * normal background and the "submit code" label, and the button is disabled while loading.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
        val container = container ?: return
        progressBar?.visibility = View.GONE
        if (loading) {
            container.setBackgroundResource(AppResourceIds.Drawables.submitButtonLoading)
            statusText?.visibility = View.VISIBLE
            startDotsAnimation()
        } else {
            container.setBackgroundResource(AppResourceIds.Drawables.submitButtonNormal)
            stopDotsAnimation()
            statusText?.visibility = View.VISIBLE
            statusText?.setText(AppResourceIds.StringRes.submitCode)
        }
        container.isEnabled = !loading
    }

    /**
     * No length check is made here, so a partial code such as "AB" is submitted as is.
     */
    private fun submitIfReady() {
        if (loading) return
        setLoading(true)
        onCompleteListener?.invoke(editText.text?.toString().orEmpty())
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            val raw = s?.toString().orEmpty()
            renderCode(raw)
        }
    }

    /**
     * Raw "AB" fills box 1 with "A" and box 2 with "B" using the filled background, and resets
     * boxes 3 to 6 to empty. Characters past the sixth are not shown.
     */
    private fun renderCode(raw: String) {
        boxes.forEachIndexed { index, tv ->
            val c = raw.getOrNull(index)
            if (null != c) {
                tv.text = c.toString()
                tv.setBackgroundResource(AppResourceIds.Drawables.codeBoxFilled)
            } else {
                tv.text = ""
                tv.setBackgroundResource(AppResourceIds.Drawables.codeBoxEmpty)
            }
        }
    }

    private fun showKeyboard() {
        editText.requestFocus()
        val text = editText.text
        if (text != null) {
            val length = text.length
            editText.setSelection(if (length > 6) 6 else length)
        }
        val imm =
            editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Removing pending callbacks first keeps two calls from running two tickers at double speed.
     */
    private fun startDotsAnimation() {
        val textView = statusText ?: return
        textView.removeCallbacks(dotsTicker)
        dotIndex = 0
        textView.post(dotsTicker)
    }

    private fun stopDotsAnimation() {
        statusText?.removeCallbacks(dotsTicker)
        dotIndex = 0
    }

    // ---- 自适应尺寸：保证四角覆盖 ----
    private fun sizeRotatedView() {
        // Sizes the stripe so it reaches across the button once tilted. The square root of 2 times
        // the larger side is the diagonal of a square with that side. For example, with a 300×60
        // px button and a 20 px stripe: 424 - 20 = 404, max(404, 60) = 404, then ×1.12 gives 452,
        // so the stripe is 20×452 px.
        val c = container ?: return
        val v = sweepView ?: return

        val w = c.width
        val h = c.height
        if (w <= 0 || h <= 0) return

        val stripeWidth = resources.getDimensionPixelSize(AppResourceIds.Dimens.sweepStripeWidth)
        val maxDim = maxOf(w, h)
        val minLength = (sqrt(2.0) * maxDim - stripeWidth).toInt()
        val finalLength = maxOf(minLength, h)
        val bleedXFactor = 1.12 // 左右再多 12%
        val finalLengthSafe = (finalLength * bleedXFactor).toInt().coerceAtLeast(1)

        val lp = FrameLayout.LayoutParams(stripeWidth, finalLengthSafe, Gravity.START or Gravity.CENTER_VERTICAL)
        v.layoutParams = lp
        // Centre pivots make the 60° rotation tilt the stripe around its middle, keeping it
        // vertically centred on the button.
        v.pivotX = stripeWidth / 2f
        v.pivotY = finalLengthSafe / 2f
        v.rotation = 60f
    }

    // ---- 扫光节奏 ----
    private fun runSweep() {
        // Requires measured sizes for both views and returns early otherwise. The travel distance
        // is the button width plus the stripe's larger side, for example 300 + 452 = 752 px. It is
        // negated in RTL, where START gravity puts the stripe at the right edge.
        val c = container ?: return
        val v = sweepView ?: return
        val cWidth = c.width
        if (cWidth <= 0 || v.width <= 0 || v.height <= 0) return

        // Listeners are removed before cancel, so the old animator's end callback cannot queue a
        // second restart.
        v.removeCallbacks(sweepRunnable)
        sweepAnimator?.removeAllListeners()
        sweepAnimator?.cancel()
        v.translationX = 0f

        val stripeSpan = cWidth + maxOf(v.width, v.height).toFloat()
        val dir = if (c.layoutDirection == View.LAYOUT_DIRECTION_RTL) -stripeSpan else stripeSpan

        val anim = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, 0f, dir).apply {
            duration = 1000L
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Schedules the next pass only for the current animator while the button is
                    // attached, giving a cycle of 1 s of motion followed by 1.8 s of rest.
                    if (sweepAnimator === animation && c.isAttachedToWindow) {
                        v.postDelayed(sweepRunnable, 1800L)
                    }
                }
            })
        }
        anim.start()
        sweepAnimator = anim
    }

    /**
     * Replays the existing animator from translation 0, and does nothing once cancelSweep has
     * nulled it or the button is detached.
     */
    private fun startSweep() {
        val c = container ?: return
        val v = sweepView ?: return
        if (sweepAnimator == null) return
        if (!c.isAttachedToWindow) return
        v.translationX = 0f
        sweepAnimator?.start()
    }

    /**
     * Clears any pending restart, stops and drops the animator so startSweep becomes a no-op, and
     * resets the stripe's position.
     */
    private fun cancelSweep() {
        sweepView?.removeCallbacks(sweepRunnable)
        sweepAnimator?.cancel()
        sweepAnimator?.removeAllListeners()
        sweepAnimator = null
        sweepView?.translationX = 0f
    }

    // —— 原生 Outline 圆角（全圆胶囊）
    private fun postOutline() {
        // Posted so the outline is installed after the current layout pass.
        val c = container ?: return
        c.post { applyRoundOutline(c) }
    }

    private fun applyRoundOutline(c: View) {
        c.outlineProvider = RoundOutlineProvider()
        c.clipToOutline = true
    }

    private class RoundOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(v: View, outline: Outline) {
            // A radius of half the height gives fully round ends; for example, a 48 px tall button
            // gets a 24 px radius. The size is read again whenever the outline is recomputed.
            outline.setRoundRect(0, 0, v.width, v.height, v.height / 2f)
        }
    }
}
