// Stand-in for the XPopup library's CenterPopupView: not the vendor's code. The popup's content
// sits in centerPopupContainer, centred and no wider than the Builder's maxWidth. By default
// addInnerContent() inflates getImplLayoutId() into that container.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout

open class CenterPopupView(context: Context) : BasePopupView(context) {

    val centerPopupContainer: FrameLayout = object : FrameLayout(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val maxWidth = popupInfo?.maxWidth ?: 0
            val spec = if (maxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
                MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
            } else {
                widthMeasureSpec
            }
            super.onMeasure(spec, heightMeasureSpec)
        }
    }

    init {
        // Clickable so a tap on the content is not taken for a tap on the shadow.
        centerPopupContainer.isClickable = true
        addView(
            centerPopupContainer,
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        )
    }

    protected open fun addInnerContent() {
        val layoutId = getImplLayoutId()
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, centerPopupContainer, true)
        }
    }

    override fun initPopupContent() {
        addInnerContent()
    }
}
