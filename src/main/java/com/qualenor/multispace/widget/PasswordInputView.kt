package com.qualenor.multispace.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText

/**
 * PIN field: digits only, hidden, at most LENGTH of them; when the last digit is typed the whole
 * PIN goes to the completion listener.
 */
open class PasswordInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var onComplete: ((String) -> Unit)? = null

    init {
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        filters = arrayOf(InputFilter.LengthFilter(LENGTH))
        isSingleLine = true
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val pin = s?.toString().orEmpty()
                if (pin.length == LENGTH) onComplete?.invoke(pin)
            }
        })
    }

    fun setOnPasswordComplete(listener: (String) -> Unit) {
        onComplete = listener
    }

    fun clearInput() {
        setText("")
    }

    fun clear() = clearInput()

    /** Clears the PIN and shows message as the field's error. */
    fun setError(message: String?) {
        clearInput()
        super.setError(message)
    }

    fun requestInputFocus() {
        requestFocus()
    }

    fun requestInput() = showKeyboard()

    fun focusInput() = showKeyboard()

    /** Clears the PIN and any error shown on the field. */
    fun reset() {
        clearInput()
        super.setError(null)
    }

    fun showKeyboard() {
        requestFocus()
        context.getSystemService(InputMethodManager::class.java)?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }

    companion object {
        const val LENGTH = 4
    }
}
