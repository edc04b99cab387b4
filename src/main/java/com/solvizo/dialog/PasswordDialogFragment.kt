/*
 * Shows a modal password prompt and unlocks on a match. Builder-style setters set the icon and the
 * success callback before the dialog is shown. onViewCreated binds the icon, brings up the
 * keyboard and waits for a complete entry, which verifyPassword compares with the stored app
 * password. A match clears the verification flag, restarts the lock timer, runs the callback and
 * dismisses; a mismatch shows an error on the input and keeps the dialog open.
 */
package com.solvizo.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import appcontext.AppContextHolder
import com.pelredex.base.utils.dpToPx
import com.draratra.trace.android.autotrack.aop.FragmentTrackHelper
import com.draratra.trace.android.autotrack.aop.DraraTraAutoTrackHelper
import com.draratra.trace.android.sdk.DraraTraInstrumented
import com.draratra.trace.android.sdk.SensorsDataInstrumented
import com.qualenor.multispace.lock.SpaceAndAppLockManager
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.widget.PasswordInputView
import res.AppResources

class PasswordDialogFragment : DialogFragment() {
    private var title: String? = null
    private var imageRes: Int = AppResources.Drawables.ic_password_default
    /**
     * Public, so it can be set directly as well as through withCallback; it runs only after a
     * correct password.
     */
    var successCallback: (() -> Unit)? = null

    companion object {
        fun newInstance() = PasswordDialogFragment()
    }

    /**
     * Each with-method returns this fragment so settings can be chained on newInstance().
     */
    fun withImageRes(resId: Int) = apply { imageRes = resId }

    fun withTitle(title: String) = apply { this.title = title }

    fun withCallback(callback: () -> Unit) = apply { this.successCallback = callback }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(AppResources.Layouts.dialog_password, container, false)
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

    override fun onStart() {
        super.onStart()
        // Taps outside the dialog do not dismiss the prompt; the close button does.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            setLayout(dpToPx(320f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    @DraraTraInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvTitle = view.findViewById<TextView>(AppResources.Ids.tv_title)
        val passwordInput = view.findViewById<PasswordInputView>(AppResources.Ids.password_input)
        val ivIcon = view.findViewById<ImageView>(AppResources.Ids.iv_icon)

        view.findViewById<View>(AppResources.Ids.btn_close).setOnClickListener {
            dismiss()
            DraraTraAutoTrackHelper.trackViewOnClick(it)
        }

        ivIcon.setImageResource(imageRes)
        tvTitle.text = getString(AppResources.StringRes.password_dialog_title)

        // Posted so the keyboard is requested after the input view is attached and laid out.
        passwordInput.post { passwordInput.showKeyboard() }
        passwordInput.setOnPasswordComplete { pwd ->
            verifyPassword(passwordInput, pwd)
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    private fun verifyPassword(view: PasswordInputView, pwd: String) {
        // The entry is compared as a plain string with the value held by SpaceMMKVUtils; any
        // difference, including length, counts as wrong.
        if (pwd == SpaceMMKVUtils.appPwd) {
            // The flag and the timer are reset before the callback runs, so code in the callback
            // already sees the unlocked state.
            AppContextHolder.needVerify = false
            SpaceAndAppLockManager.getInstance().restartLockTimer()
            successCallback?.invoke()
            dismiss()
        } else {
            // The dialog stays open after a wrong entry, so the user can try again.
            view.setError(getString(AppResources.StringRes.password_error))
        }
    }
}
