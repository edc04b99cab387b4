/*
 * Two-step dialog for setting a password on an app whose name comes from ARG_TITLE. The first
 * completed entry is stored in password, the hint switches to a confirmation prompt, and the input
 * is cleared. The second entry is compared with the stored one. A match invokes onPasswordSet and
 * then dismisses, while a mismatch only shows an error. Both password and onPasswordSet live on
 * the instance, not in arguments, so a recreated fragment starts again from the first step with no
 * callback.
 */
package com.solvizo.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pelredex.base.utils.dpToPx
import com.qualenor.multispace.widget.PasswordInputView
import res.R

class PasswordSetupDialog : DialogFragment() {

    companion object {
        /**
         * When the argument is missing, onViewCreated falls back to the name "App".
         */
        fun newInstance(title: String) =
            PasswordSetupDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                }
            }
        const val ARG_TITLE = "arg_title"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_password_setup, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The width is fixed at 320 dp, converted to pixels, and the height follows the
            // content.
            setLayout(320f.dpToPx().toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * An empty value marks the first step. An empty completed entry would therefore keep the
     * dialog in that step.
     */
    private var password = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appName = arguments?.getString(ARG_TITLE) ?: "App"
        val title = view.findViewById<TextView>(R.id.tv_title)
        title.text = String.format(getString(R.string.password_setup_title), appName)
        val tvHint = view.findViewById<TextView>(R.id.tv_hint)
        val pi = view.findViewById<PasswordInputView>(R.id.password_input)
        // 关闭按钮
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }

        // post delays the input request until the view is attached and laid out.
        pi.post {
            pi.requestInput()
        }

        pi.setOnPasswordComplete {pwd ->
            if (password.isEmpty()) {
                password = pwd
                tvHint.text = getString(R.string.password_confirm_hint)
                pi.clearInput()
            } else {
                // 二次输入校验
                if (pwd == password) {
                    //  通知回调
                    onPasswordSet?.invoke(pwd)
                    // The callback runs before dismissal, so it still receives the password while
                    // the fragment is attached.
                    dismiss()
                } else {
                    // The stored first entry is kept, so only the confirmation needs to be entered
                    // again.
                    pi.setError(getString(R.string.password_mismatch))
                }
            }
        }
    }

    var onPasswordSet: ((String) -> Unit)? = null

    /**
     * Returns this so the callback can be chained before show().
     */
    fun setPasswordCallback(callBack: (String) -> Unit): PasswordSetupDialog {
        this.onPasswordSet = callBack
        return this
    }
}
