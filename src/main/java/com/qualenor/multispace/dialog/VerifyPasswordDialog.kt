package com.qualenor.multispace.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.widget.PasswordInputView
import com.solvizo.base.R

/**
 * Asks for the app password before a locked space or clone opens. Only the right password runs
 * [callBack]; a wrong one shows the error and the dialog stays.
 */
class VerifyPasswordDialog : DialogFragment() {

    var title: String = ""
    var callBack: (() -> Unit)? = null

    fun setOnVerified(block: () -> Unit) {
        callBack = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_app_lock, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        val appPwd = SpaceMMKVUtils.appPwd
        val inputView: PasswordInputView = view.findViewById(R.id.password_input_view)
        inputView.setOnPasswordComplete { pwd ->
            if (!appPwd.isNullOrEmpty() && pwd == appPwd) {
                callBack?.invoke()
                dismiss()
            } else {
                inputView.setError(getString(R.string.password_error))
            }
        }
    }
}
