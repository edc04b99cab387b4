/*
 * Asks for a space's lock password on a PasswordInputView and either verifies it or sets a new
 * one, saving the changed SpaceItem through SpaceMMKVUtils. newInstance packs the space as JSON,
 * plus the isNew and lockEnabled flags, into the arguments. onViewCreated parses them, titles the
 * dialog with the space name and forwards each completed entry to handlePassword. handlePassword
 * picks one of five branches in order, using firstPassword as state kept between entries for the
 * enter-then-confirm flow. Success calls onSuccess and dismisses; a wrong or mismatching entry
 * shows an error and keeps the dialog open.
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
import com.pelredex.base.utils.JsonUtils
import com.pelredex.base.utils.dpToPx
import com.qualenor.multispace.bean.SpaceItem
import com.solvizo.main.MainLiveDataHolder
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.widget.PasswordInputView
import res.AppResources

class SpaceLockPasswordDialog : DialogFragment() {

    companion object {

        const val argSpace = "arg_space"
        const val argIsNew = "arg_is_new"
        const val argLock = "arg_lock"

        /**
         * space is read back with JsonUtils.fromJson as a SpaceItem, so it must be that object's
         * JSON; isNew=false means an existing password is checked rather than a new one set.
         */
        fun newInstance(
            space: String,
            isNew: Boolean = true,
            lockEnabled: Boolean = true,
        ): SpaceLockPasswordDialog {

            return SpaceLockPasswordDialog().apply {
                arguments = Bundle().apply {
                    putString(argSpace, space)
                    putBoolean(argIsNew, isNew)
                    putBoolean(argLock, lockEnabled)
                }
            }
        }
    }

    var onSuccess: (() -> Unit)? = null
    /**
     * Read only by the verify and confirm branches of handlePassword; the unlock branch clears
     * isLock regardless.
     */
    private var manualUnlock = false
    /**
     * Holds the first entry while a new password waits for confirmation; resetInput clears it.
     */
    private var firstPassword = ""


    fun setOnSuccess(callback: (() -> Unit)?): SpaceLockPasswordDialog {
        onSuccess = callback
        return this
    }

    /**
     * 是否手动解锁（输入锁密码成功后保持未锁定）
     */
    fun setManualUnlock(unlock: Boolean): SpaceLockPasswordDialog {
        manualUnlock = unlock
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(AppResources.Layouts.dialogSpacePassword, container, false)

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The 320 dp width is converted to pixels, the height follows the content, and outside
            // taps don't dismiss.
            setLayout(dpToPx(320f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument or a null parse result leaves item null; the title then uses the
        // fallback name, but handlePassword needs a non-null item.
        val spaceJson = arguments?.getString(argSpace) ?: "Space"
        val isNew = arguments?.getBoolean(argIsNew, true) ?: true
        val lockEnabled = arguments?.getBoolean(argLock, true) ?: true
        val item = JsonUtils.fromJson(spaceJson, SpaceItem::class.java)
        val spaceName = item?.name.orEmpty().ifEmpty { "Space" }

        val titleView = view.findViewById<TextView>(AppResources.Ids.titleView)
        titleView.text = String.format(getString(AppResources.StringRes.titleFormat), spaceName)

        val hintText = view.findViewById<TextView>(AppResources.Ids.hintText)
        val passwordInput = view.findViewById<PasswordInputView>(AppResources.Ids.passwordInput)
        // post defers the focus request to a later pass of the UI thread queue, after the view is
        // attached.
        view.findViewById<PasswordInputView>(AppResources.Ids.passwordInput).let { input ->
            input.post {
                input.requestInputFocus()
            }
        }


        view.findViewById<android.view.View>(AppResources.Ids.closeButton).setOnClickListener {
            dismiss()
        }

        passwordInput.setOnPasswordComplete { pwd ->
            handlePassword(
                item,
                passwordInput,
                isNew,
                hintText,
                lockEnabled,
                pwd
            )
        }
    }

    private fun handlePassword(
        item: SpaceItem?,
        passwordInput: PasswordInputView,
        isNew: Boolean,
        hintText: TextView,
        lockEnabled: Boolean,
        pwd: String,
    ) {
        // Branch order matters: a locked item is always verified first, even when isNew is true,
        // and only then does isNew choose between verifying and creating. The !! makes a null item
        // throw on the first completed entry.
        when {
            //  case 1：手动解锁 → 校验锁密码
            item!!.isLock -> {
                if (item.spaceLockPass == pwd) {
                    // A correct password unlocks and persists the item whatever manualUnlock says.
                    item.isLock = false
                    SpaceMMKVUtils.setSpaceApp(item)
                    // adShownState is posted true on every path that saves the item.
                    MainLiveDataHolder.instance.adShownState.postValue(true)
                    onSuccess?.invoke()
                    dismiss()
                } else {
                    passwordInput.setError(getString(AppResources.StringRes.wrongPassword))
                }
            }

            //  case 2：已启用锁 → 校验锁密码
            !isNew -> {
                if (item.spaceLockPass == pwd) {
                    // Re-locks after verification unless manual unlock was requested, then saves
                    // the item either way.
                    if (!manualUnlock) item.isLock = true
                    SpaceMMKVUtils.setSpaceApp(item)
                    MainLiveDataHolder.instance.adShownState.postValue(true)
                    onSuccess?.invoke()
                    dismiss()
                } else {
                    passwordInput.setError(getString(AppResources.StringRes.wrongPassword))
                }
            }

            //  case 3：未启用锁 → 首次输入
            firstPassword.isEmpty() -> {
                // Example: entering 1234 stores it, switches the hint to the confirm prompt and
                // clears the field for the second entry.
                firstPassword = pwd
                hintText.text = getString(AppResources.StringRes.confirmPasswordHint)
                passwordInput.clearInput()
            }

            //  case 4：二次确认
            pwd == firstPassword -> {
                // With lockEnabled false, the matched password is neither stored nor saved, yet
                // onSuccess still runs.
                if (lockEnabled) {
                    item.spaceLockPass = firstPassword
                    if (!manualUnlock) item.isLock = true
                    SpaceMMKVUtils.setSpaceApp(item)
                    MainLiveDataHolder.instance.adShownState.postValue(true)
                }
                onSuccess?.invoke()
                dismiss()
            }

            //  case 5：二次输入不一致 → 重置
            else -> {
                // Example: 1234 then 5678 shows the error at once, and 100 ms later resetInput
                // clears firstPassword, so the next entry starts a new password.
                hintText.postDelayed({ resetInput(hintText) }, 100)
                passwordInput.setError(getString(AppResources.StringRes.wrongPassword))
            }
        }
    }

    /**
     * Returns the flow to the first-entry branch; the input field itself is not cleared here.
     */
    private fun resetInput(hintText: TextView) {
        firstPassword = ""
        hintText.text = getString(AppResources.StringRes.enterPasswordHint)
    }
}
