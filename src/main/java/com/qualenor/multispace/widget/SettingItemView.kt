/*
 * Builds a horizontal settings row in code, with the label first and the description and switch
 * wrapped at the end. Each setter reveals the child it touches: setViewDesc or setDescIcon shows
 * the description, and setSwitchChecked or setSwitchEnable shows the switch. No setter here hides
 * them again.
 */
package com.qualenor.multispace.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat

/**
 * One settings row: a label, an optional description (text with a leading icon) and an optional
 * switch. The description and the switch stay hidden until a screen sets them.
 */
class SettingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val contentView = TextView(context)
    private val descView = TextView(context)
    val switchView = SwitchCompat(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = dp(56)
        setPadding(dp(16), dp(8), dp(16), dp(8))
        // The row takes taps itself, so a tap on the label or description reaches the row's click
        // listener.
        isClickable = true

        contentView.setTextColor(0xFF212121.toInt())
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        // Width 0 with weight 1 lets the label fill whatever width the description and switch
        // leave.
        addView(contentView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        descView.setTextColor(0xFF757575.toInt())
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        descView.compoundDrawablePadding = dp(4)
        descView.gravity = Gravity.CENTER_VERTICAL
        descView.visibility = View.GONE
        addView(descView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        switchView.visibility = View.GONE
        addView(switchView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setContentTxt(text: CharSequence?) {
        contentView.text = text
    }

    fun setViewDesc(text: CharSequence?) {
        descView.text = text
        descView.visibility = View.VISIBLE
    }

    fun setDescIcon(resId: Int) {
        // The icon is a start drawable, so it sits on the right in right-to-left layouts. Passing
        // 0 removes the icon but still shows the description.
        descView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0)
        descView.visibility = View.VISIBLE
    }

    fun setDescColor(color: Int) {
        descView.setTextColor(color)
    }

    fun setSwitchChecked(checked: Boolean) {
        switchView.visibility = View.VISIBLE
        // An attached checked-change listener fires only when the state actually changes.
        switchView.isChecked = checked
    }

    /** A disabled switch also stops taking taps, so they reach the row's own listener. */
    fun setSwitchEnable(enabled: Boolean) {
        switchView.visibility = View.VISIBLE
        switchView.isEnabled = enabled
        switchView.isClickable = enabled
        switchView.isFocusable = enabled
    }

    /**
     * Truncates toward zero: 4 dp at density 2.625 is 10.5, so 10 px.
     */
    private fun dp(value: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics
    ).toInt()
}
