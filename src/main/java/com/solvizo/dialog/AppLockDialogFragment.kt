/*
 * Shows a password dialog for the app lock. onViewCreated reads the stored password and lock state
 * from SpaceMMKVUtils, sets the icon and title to match, and checks each completed entry against
 * that password. A match runs the callback from setOnSuccess and closes the dialog, while a
 * mismatch shows an error and leaves it open. onStart fixes the window width and blocks closing by
 * touching outside.
 */
package com.solvizo.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pelredex.base.utils.dpToPx
import com.solvizo.base.R
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.widget.PasswordInputView

class AppLockDialogFragment : DialogFragment() {

    /**
     * Null until setOnSuccess is called; a correct password still dismisses the dialog when no
     * callback is set.
     */
    private var onSuccess: (() -> Unit)? = null

    companion object {
        fun create() = AppLockDialogFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_app_lock, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title: TextView = view.findViewById(R.id.tv_title)
        // This title is replaced below when the lock state is on.
        title.text = String.format(getString(R.string.lock), "App")

        val appPwd = SpaceMMKVUtils.appPwd
        val state = SpaceMMKVUtils.appLockState
        if (appPwd.isNullOrEmpty()) {
            dismiss()
        }
        val inputView: PasswordInputView = view.findViewById(R.id.password_input_view)
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        val logo: ImageView = view.findViewById(R.id.iv_lock_icon)
        if (state) {
            logo.setImageResource(R.drawable.ic_lock_enabled)
            title.text = getString(R.string.cancell)
        } else {
            logo.setImageResource(R.drawable.ic_lock_disabled)
        }

        // Deferred to the view's message queue, so the clear runs after this setup finishes.
        inputView.post {
            inputView.clear() // 清空密码输入框
        }

        // The callback is read at match time, so setOnSuccess must run before a password is
        // completed.
        inputView.setOnPasswordComplete { pwd ->
            if (pwd == appPwd) {
                onSuccess?.invoke()
                dismiss()
            } else {
                // 密码不正确，展示错误提示
                inputView.setError(getString(R.string.password_error))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(dpToPx(320f).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Returns this so the call can be chained after create().
     */
    fun setOnSuccess(callBack: () -> Unit): AppLockDialogFragment {
        onSuccess = callBack
        return this
    }

}
