/*
 * Shows a bottom-sheet nickname editor. It pre-fills the saved nickname, passes the typed text to
 * onTextSubmitted when confirm is pressed, and keeps its content above the soft keyboard.
 * onViewCreated wires the views and attaches a NicknameTextWatcher that drives the confirm button
 * and the character counter. It also registers an insets callback whose visible and hidden events
 * feed adjustKeyboardOffset and resetKeyboardOffset. Those two share heightAnimator and
 * contentLayout, which onDestroyView cancels and clears together with the insets listener.
 */
package com.solvizo.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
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
import com.qualenor.multispace.utils.ScreenUtils
import com.qualenor.multispace.utils.SpaceMMKVUtils
import res.AppResources

class NicknameInputDialog : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(): NicknameInputDialog = NicknameInputDialog()
    }

    /**
     * Invoked with the raw field text, untrimmed, just before the dialog dismisses itself; a null
     * callback means confirm only closes the sheet.
     */
    var onTextSubmitted: ((String) -> Unit)? = null
    /**
     * Not applied to the EditText here; NicknameTextWatcher compares the current length against it
     * to pick the counter colour.
     */
    val maxLength = 16
    private var installRecord: AppInstallRecord? = null
    private var contentLayout: ConstraintLayout? = null

    /**
     * Holds the latest margin animator so the next animation call and onDestroyView can reach it.
     */
    private var heightAnimator: ValueAnimator? = null


    /**
     * Returns this so the callback can be chained onto newInstance().
     */
    fun setOnTextSubmittedCallback(callBack: (String) -> Unit): NicknameInputDialog {
        onTextSubmitted = callBack
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, AppResources.Styles.fullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(AppResources.Layouts.dialogNicknameInput, container, false)

    override fun onStart() {
        super.onStart()
        // Outside taps do not dismiss; the sheet is closed through the close or confirm buttons.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onDestroyView() {
        // Teardown runs before super, so the animator stops and the activity-level insets listener
        // from onViewCreated is removed while this view still exists.
        heightAnimator?.cancel()
        heightAnimator = null
        InsetsAnimationHelper.clearInsetsListener(requireActivity())
        contentLayout = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input = view.findViewById<AppCompatEditText>(AppResources.Ids.nicknameInput)
        val confirm = view.findViewById<Button>(AppResources.Ids.confirmButton)
        val counter = view.findViewById<TextView>(AppResources.Ids.counterText)

        contentLayout = view.findViewById(AppResources.Ids.contentLayout)

        view.findViewById<android.view.View>(AppResources.Ids.closeButton).setOnClickListener {
            dismiss()
        }

        confirm.setOnClickListener {
            onTextSubmitted?.invoke(input.text.toString())
            dismiss()
        }

        // Only the Done action is consumed: it hides the keyboard but does not submit, while other
        // actions return false and fall through to default handling.
        input.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // 手动隐藏键盘
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(input.windowToken, 0)
                true
            } else {
                false
            }
        }

        // Registered before the prefill below so that setText also runs the watcher, and the
        // counter and confirm state match the restored nickname.
        input.addTextChangedListener(NicknameTextWatcher(confirm, this, counter))

        // 填充历史昵称
        SpaceMMKVUtils.getUserInfo()?.let {
            input.setText(it.nickname)
        }

        // Attached to the activity rather than the dialog, which is why onDestroyView must clear
        // it.
        InsetsAnimationHelper.attachToActivity(
            requireActivity(),
            object : InsetsAnimationHelper.InsetsCallback {
                override fun onInsetsVisible(keyboardHeight: Int) {
                    adjustKeyboardOffset(keyboardHeight)
                }

                override fun onInsetsHidden() {
                    resetKeyboardOffset()
                }
            })

    }

    private fun resetKeyboardOffset() {
        // Animates the bottom margin back to 0, passing the previous animator in and keeping the
        // one returned.
        heightAnimator = InsetsAnimationHelper.animateBottomMargin(
            contentLayout,
            0,
            heightAnimator
        )
    }

    private fun adjustKeyboardOffset(keyboardHeight: Int) {
        // A zero or negative height is treated as the keyboard being gone.
        if (keyboardHeight <= 0) {
            resetKeyboardOffset()
            return
        }
        val rootView = dialog?.window?.decorView?.findViewById<View>(android.R.id.content)
        val navHeight = if (ScreenUtils.hasNavigationBar(rootView)) {
            ScreenUtils.getNavigationBarHeight(requireActivity())
        } else 0
        // Only the part of the keyboard height beyond the navigation bar becomes margin; e.g.
        // keyboard 900 px with a 126 px bar gives 774, while 100 and 126 give -26, which is
        // clamped to 0.
        val extraHeight = keyboardHeight - navHeight
        heightAnimator = InsetsAnimationHelper.animateBottomMargin(
            contentLayout,
            if (extraHeight > 0) extraHeight else 0,
            heightAnimator
        )
    }


}
