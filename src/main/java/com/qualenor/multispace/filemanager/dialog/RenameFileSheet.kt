/*
 * Shows a bottom sheet where the user edits a file's base name while its extension stays fixed,
 * then passes the rebuilt full name to a callback set by the caller. The caller sets the name
 * through create or withName and the callback through withCallback before showing the sheet.
 * onViewCreated splits the name, fills in the field and wires validation, and the confirm button
 * appends the stored extension to the trimmed input. Keyboard inset events from the activity
 * animate the container's bottom margin so the form sits above the keyboard, and onDestroyView
 * removes that listener and cancels the animation.
 */
package com.qualenor.multispace.filemanager.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout

import app.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solvizo.dialog.InsetsAnimationHelper
import com.qualenor.multispace.utils.ScreenUtils
import app.language.setTextColorRes

/**
 * 重命名对话框 Sheet
 */
class RenameFileSheet : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "RenameFileSheet"

        fun create(currentName: String): RenameFileSheet {
            return RenameFileSheet().apply {
                this.currentName = currentName
            }
        }

        /** 拆分为主文件名和扩展名（含点号） */
        fun splitName(fullName: String): Pair<String, String> {
            // The split is at the first dot, so "photo.tar.gz" gives "photo" and ".tar.gz". A
            // leading dot (".nomedia") or a trailing dot ("file.") keeps the whole name as the
            // base, with an empty extension.
            val dotIndex = fullName.indexOf('.')
            return if (dotIndex > 0 && dotIndex < fullName.lastIndex) {
                fullName.substring(0, dotIndex) to fullName.substring(dotIndex)
            } else {
                fullName to ""
            }
        }
    }

    /** 当前文件名（不含路径） */
    private var currentName: String = ""

    /** 拆分后的主文件名 */
    private var baseName: String = ""

    /** 扩展名（含点号，如 ".png"） */
    private var extension: String = ""

    /** 回调 */
    private var callback: ((String) -> Unit)? = null
    /**
     * The container's bottom margin is what gets animated; it is cleared in onDestroyView so no
     * animation call reaches a destroyed view.
     */
    private var container: ConstraintLayout? = null
    /**
     * Holds the running margin animation so the next animateBottomMargin call receives it and
     * onDestroyView can cancel it.
     */
    private var animator: ValueAnimator? = null

    fun withName(name: String): RenameFileSheet {
        this.currentName = name
        return this
    }

    fun withCallback(callback: (String) -> Unit): RenameFileSheet {
        this.callback = callback
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle)
        // Name and callback are not kept across recreation, so a restored sheet cannot rename.
        if (savedInstanceState != null && callback == null) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.sheet_rename_file, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val editName = view.findViewById<AppCompatEditText>(R.id.dialog_edit_name)
        val btnConfirm = view.findViewById<Button>(R.id.dialog_btn_confirm)
        val tvLength = view.findViewById<TextView>(R.id.tv_name_length)
        container = view.findViewById(R.id.main_container)
        val ivClose = view.findViewById<View>(R.id.iv_close)

        ivClose.setOnClickListener {
            dismiss()
        }

        // 拆分文件名和扩展名
        splitName(currentName).let { (base, ext) ->
            baseName = base
            extension = ext
        }

        // 确定按钮
        btnConfirm.setOnClickListener {
            val newName = editName.text?.toString()?.trim() ?: ""
            // These are the same checks the TextWatcher uses: the input is not empty after
            // trimming, differs from the original base and has at most maxLength characters. Any
            // other input closes the sheet without a callback. Example: base "IMG_01", extension
            // ".jpg", typed " holiday " gives "holiday.jpg".
            if (newName.isNotEmpty() && newName != baseName && newName.length <= maxLength) {
                val finalName = newName + extension
                callback?.invoke(finalName)
            }
            dismiss()
        }

        // Editor 完成按钮隐藏键盘
        editName.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val imm = requireActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
                imm.hideSoftInputFromWindow(editName.windowToken, 0)
                return@setOnEditorActionListener true
            }
            false
        }

        // 输入监听
        editName.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val name = s?.toString()?.trim() ?: ""
                // Validity uses the trimmed text, but the counter below uses the raw length. So "
                // ab" shows 4 and is still valid, and 31 characters with a trailing space can show
                // red while confirm stays enabled.
                val isValid = name.isNotEmpty() && name != baseName && name.length <= maxLength
                btnConfirm.isEnabled = isValid
                btnConfirm.setTextColor(
                    if (isValid) Color.WHITE else requireActivity().getColor(R.color.text_disabled)
                )
                val length = s?.length ?: 0
                tvLength.text = length.toString()
                tvLength.setTextColorRes(if (length > maxLength) R.color.text_error else R.color.text_hint)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // 填充当前名称，光标定位到末尾
        if (baseName.isNotEmpty()) {
            editName.setText(baseName)
            editName.setSelection(editName.text?.length ?: 0)
        }


        // When the keyboard hides, the margin animates back to 0; when it shows, the height goes
        // through onKeyboardHeightChanged for the navigation bar adjustment.
        InsetsAnimationHelper.attachToActivity(requireActivity(), object: InsetsAnimationHelper.InsetsCallback{
            override fun onInsetsHidden() {
                resetKeyboardOffset()
            }

            override fun onInsetsVisible(keyboardHeight: Int) {
                onKeyboardHeightChanged(keyboardHeight)
            }
        })
    }

    override fun onDestroyView() {
        animator?.cancel()
        animator = null
        // This undoes the attachToActivity call from onViewCreated, so a later sheet can register
        // its own callback on the same activity.
        InsetsAnimationHelper.clearInsetsListener(requireActivity())
        container = null
        super.onDestroyView()
    }

    private fun onKeyboardHeightChanged(keyboardHeight: Int) {
        // A zero or negative height is treated as a hidden keyboard.
        if (keyboardHeight <= 0) {
            resetKeyboardOffset()
            return
        }

        var adjustedHeight = keyboardHeight
        val window = dialog?.window
        val decorView = window?.decorView
        val contentView = decorView?.findViewById<View>(android.R.id.content)
        // When a navigation bar is present, its height is subtracted and the result is clamped at
        // 0. For example, 900 - 126 gives a 774 margin, and 80 - 126 gives 0.
        if (ScreenUtils.hasNavigationBar(contentView)) {
            val navHeight = ScreenUtils.getNavigationBarHeight(requireActivity())
            adjustedHeight -= navHeight
            if (adjustedHeight < 0) {
                adjustedHeight = 0
            }
        }

        // The current animator is passed in, and the one returned replaces it, so only the latest
        // animation is tracked.
        animator = InsetsAnimationHelper.animateBottomMargin(
            container,
            adjustedHeight,
            animator
        )

    }

    private fun resetKeyboardOffset() {
        animator = InsetsAnimationHelper.animateBottomMargin(
            container,
            0,
            animator
        )
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        // context can be null once detached, so the cast is nullable and the hide call is skipped;
        // a null view passes a null window token.
        val imm =
            context?.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager?
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
        super.onDismiss(dialog)
    }

    /**
     * The limit applies to the base name only, not the extension. It both enables confirm and
     * turns the counter red.
     */
    private val maxLength = 30
}
