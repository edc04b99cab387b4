/*
 * Collects a nickname in a bottom sheet, prefilled from UserSession's user info, and hands the
 * entered text to callBack on confirm. A text watcher keeps the confirm button's enabled state and
 * color, and a character counter, in step with the input. While the view exists, an insets
 * listener attached to the activity animates the container's bottom margin as the keyboard appears
 * and hides. The animator is kept in a field so each new animation is given the previous one.
 * onDestroyView cancels the animator, removes the listener and drops the container reference.
 */
package com.qualenor.multispace.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solvizo.base.guestapp.bean.AppInstallRecord
import com.qualenor.multispace.R
import com.qualenor.multispace.utils.ClickGuard
import com.qualenor.multispace.utils.UserSession
import com.solvizo.dialog.InsetsAnimationHelper

class NicknameDialog : BottomSheetDialogFragment() {

    /**
     * Only compared with the counter value here. Reaching exactly this length switches the counter
     * to the count_max color.
     */
    private val maxLength = 16
    var callBack: ((String) -> Unit)? = null
    private var container: ConstraintLayout? = null
    private var animator: ValueAnimator? = null
    private var installRecord:AppInstallRecord?=null
    companion object {
        fun create(): NicknameDialog {
            return NicknameDialog()
        }
    }

    fun withCallBack(callBack: (String) -> Unit): NicknameDialog {
        this.callBack = callBack
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_nickname, container, false)
    }

    override fun onDestroyView() {
        // The animator is cancelled before container is cleared, so no running animation keeps
        // driving the margin afterwards.
        animator?.cancel()
        animator = null
        // The listener was attached to the activity rather than to this view, so it has to be
        // removed explicitly here.
        InsetsAnimationHelper.clearInsetsListener(requireActivity())
        container = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input = view.findViewById<AppCompatEditText>(R.id.nickname_input)
        val confirmButton = view.findViewById<Button>(R.id.confirm_button)
        val currentCount = view.findViewById<TextView>(R.id.current_count)
        container = view.findViewById(R.id.container)
        view.findViewById<View>(R.id.cancel_button).setOnClickListener {
            dismiss()
        }
        confirmButton.setOnClickListener {
            val nickname = input.text.toString()
            // The text is passed exactly as typed, with no trimming. The button's enabled state is
            // the only check before this runs.
            callBack?.invoke(nickname)
            dismiss()
        }
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(input.windowToken, 0)
                true
            } else {
                false
            }
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Enabled for 2 or more characters that are not all whitespace. For example, "a"
                // stays disabled, "ab" enables the button, and "  " stays disabled because
                // isNullOrBlank is true.
                val enable = !s.isNullOrBlank() && s.length >= 2
                confirmButton.isEnabled = enable
                val textColor = if (enable) Color.WHITE else requireActivity().getColor(R.color.button_text_disabled)
                confirmButton.setTextColor(textColor)
                currentCount.text = (s?.length ?: 0).toString()
                // The counter changes color only at exactly 16 characters; for example, 15 keeps
                // count_normal and 16 switches to count_max.
                val countColor = if ((s?.length ?: 0) == maxLength) {
                    requireActivity().getColor(R.color.count_max)
                } else {
                    requireActivity().getColor(R.color.count_normal)
                }
                currentCount.setTextColor(countColor)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        val userInfo = UserSession.getUserInfo()
        if (userInfo != null) {
            // setText fires onTextChanged, so the button and counter already match the prefilled
            // name before the user types.
            input.setText(userInfo.nickname)
        }
        InsetsAnimationHelper.attachToActivity(requireActivity(), object : InsetsAnimationHelper.InsetsCallback {
            override fun onInsetsHidden() {
                resetBottomInset()
            }

            override fun onInsetsVisible(navHeight: Int) {
                adjustBottomInset(navHeight)
            }
        })
    }

    fun resetBottomInset() {
        // The current animator is handed to the helper and the one it returns is stored, so the
        // next call and onDestroyView work with the latest animation.
        animator = InsetsAnimationHelper.animateBottomMargin(container, 0, animator)
    }

    fun adjustBottomInset(navHeight: Int) {
        // A zero or negative height is treated the same as the keyboard being hidden.
        if (navHeight <= 0) {
            resetBottomInset()
            return
        }
        // If there is no dialog window, contentView is null and is passed to ClickGuard as is.
        val decorView = dialog?.window?.decorView
        val contentView = decorView?.findViewById<View>(android.R.id.content)
        var adjustedHeight = navHeight
        // Leave out the navigation bar's share of the reported height
        if (ClickGuard.hasNavigationBar(contentView)) {
            adjustedHeight -= ClickGuard.getNavigationBarHeight(requireActivity())
            // Clamped so a navigation bar taller than the reported height gives a margin of 0
            // instead of a negative one; for example, 100 − 120 becomes 0.
            if (adjustedHeight < 0) {
                adjustedHeight = 0
            }
        }
        animator = InsetsAnimationHelper.animateBottomMargin(container, adjustedHeight, animator)
    }
}
