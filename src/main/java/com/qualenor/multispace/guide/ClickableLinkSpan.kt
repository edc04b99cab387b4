/*
 * Styles a tapped text range in a fixed colour, bold and without underline, and passes each tap to
 * the given callback whatever view was tapped.
 */
package com.qualenor.multispace.guide

import functions.ActionCallback
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import runtime.UnitValue

class ClickableLinkSpan(
    private val onClick: ActionCallback<UnitValue>
) : ClickableSpan() {
    override fun onClick(widget: View) {
        onClick()
    }

    override fun updateDrawState(ds: TextPaint) {
        // The base call sets the default link styling first, so the three lines below override it.
        super.updateDrawState(ds)
        ds.color = Color.parseColor("#2558F4") // 蓝色
        ds.isUnderlineText = false // 不显示下划线
        ds.isFakeBoldText = true // 加粗样式
    }
}
