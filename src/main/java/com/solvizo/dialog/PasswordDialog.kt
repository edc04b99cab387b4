/*
 * Shows a password prompt for a space and compares what is typed against that space's lock
 * password. A caller builds it with newInstance, passing a SpaceItem as a JSON string. It can then
 * chain withAppInfo, withTitle and withCallback before showing it. Those three only set fields
 * read in onViewCreated, so they must be called before the view is created, and they are not kept
 * in the arguments Bundle. onViewCreated parses the space, fills in the title and lock icon, and
 * checks the password. onStart sizes the window.
 */
package com.solvizo.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pelredex.base.utils.JsonUtils
import com.pelredex.base.utils.dpToPx
import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.qualenor.multispace.bean.SpaceItem
import com.qualenor.multispace.widget.PasswordInputView

class PasswordDialog : DialogFragment() {

    private var title: String? = null
    private var appInfo: IAppInfoBean? = null
    /**
     * Invoked once the entered password matches, just before the dialog dismisses itself.
     */
    var onSuccess: (() -> Unit)? = null

    companion object {
        const val ARG_SPACE = "arg_space"

        fun newInstance(space: String): PasswordDialog {
            return PasswordDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_SPACE, space)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(res.AppResources.Layouts.dialog_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument falls back to a literal that is parsed like any other value; a null
        // parse result closes the dialog at once.
        val spaceString = arguments?.getString(ARG_SPACE) ?: "Space"
        val space = JsonUtils.fromJson(spaceString, SpaceItem::class.java)
        if (space == null) {
            dismiss()
            return
        }
        val tvTitle: TextView = view.findViewById(res.AppResources.Ids.tv_title)
        // This is the title for unlocked spaces: the app's edited name when withAppInfo was
        // called, otherwise the space name, put into the format string. A locked space replaces it
        // below.
        tvTitle.text = String.format(
            getString(res.AppResources.StringRes.password_title_format),
            if (appInfo == null) space.name else appInfo?.appEditName
        )
        val pwdInput: PasswordInputView = view.findViewById(res.AppResources.Ids.password_input)
        val ivLock: ImageView = view.findViewById(res.AppResources.Ids.iv_lock)
        view.findViewById<View>(res.AppResources.Ids.iv_close).setOnClickListener {
            dismiss()
        }

        // For a locked space, the formatted title is overwritten by the withTitle text, or by the
        // default lock title when that text is null or empty.
        if (space.isLock) {
            ivLock.setImageResource(res.AppResources.Drawables.ic_space_lock)
            if(title.isNullOrEmpty()){
                tvTitle.text = getString(res.AppResources.StringRes.space_lock_title)
            }else{
                tvTitle.text = title
            }
        } else {
            ivLock.setImageResource(res.AppResources.Drawables.ic_app_lock)
        }

        // Focus is requested in a post so it runs after the input view is attached and laid out.
        pwdInput.post { pwdInput.focusInput() }
        // Runs when the input reports a complete password; a mismatch leaves the dialog open and
        // shows an error on the input.
        pwdInput.setOnPasswordComplete { pwd ->
            if (pwd == space.spaceLockPass) {
                onSuccess?.invoke()
                dismiss()
            } else {
                pwdInput.setError(getString(res.AppResources.StringRes.password_error))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Fixed at 320dp wide and as tall as the content, over a transparent window
            // background.
            setLayout(320f.dpToPx().toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun withAppInfo(data: IAppInfoBean): PasswordDialog {
        appInfo = data
        return this
    }

    fun withTitle(title: String): PasswordDialog {
        this.title = title
        return this
    }

    fun withCallback(callBack: () -> Unit): PasswordDialog {
        onSuccess = callBack
        return this
    }

}
