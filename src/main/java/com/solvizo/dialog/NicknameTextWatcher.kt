/*
 * Keeps the nickname dialog's confirm button and character counter in step with the field text,
 * doing all its work in onTextChanged.
 */
package com.solvizo.dialog

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.TextView
import res.AppResources

class NicknameTextWatcher(
    private val confirm: Button,
    private val dialog: NicknameInputDialog,
    private val counter: TextView,
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Confirm needs at least two characters that are not all whitespace: "a" and "  " stay
        // disabled, while "ab" enables it.
        val ok = !s.isNullOrBlank() && s.length >= 2
        confirm.isEnabled = ok
        confirm.setTextColor( if (ok) Color.WHITE else dialog.requireActivity().getColor(
            AppResources.Colors.disabledTextColor
        ))
        val len = s?.length ?: 0
        counter.text = len.toString()
        // The counter shows the raw length, spaces included, and switches to the limit colour only
        // when the length equals maxLength exactly; any other length uses the normal colour.
        counter.setTextColor(
            if (len == dialog.maxLength)
                dialog.requireActivity().getColor(AppResources.Colors.limitReachedColor)
            else
                dialog.requireActivity().getColor(AppResources.Colors.normalCountColor)
        )
    }
}
