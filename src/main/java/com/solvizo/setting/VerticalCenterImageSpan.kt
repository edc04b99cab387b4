/*
 * ImageSpan that draws its drawable centred on the vertical middle of the surrounding text and
 * shifted right by spacing pixels. getSize reserves the drawable width plus spacing, and it resets
 * the line metrics to the drawable's height around that same middle.
 */
package com.solvizo.setting

import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * 垂直居中的ImageSpan（带左侧间距）
 *
 */

class VerticalCenterImageSpan(drawable: Drawable, @JvmField val spacing: Int) : ImageSpan(drawable) {
    
    override fun draw(
        canvas: android.graphics.Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: android.graphics.Paint
    ) {
        val fontMetrics = paint.fontMetricsInt
        // y is the baseline and ascent is negative, so the middle of the text sits at y + (ascent
        // + descent) / 2. For example, with y 100, ascent -30, descent 10 and a 20 px drawable:
        // (200 - 20) / 2 - 10 = 80, so the drawable covers 80 to 100.
        val transY = (y + y + fontMetrics.descent + fontMetrics.ascent) / 2 - drawable.bounds.height() / 2
        
        canvas.save()
        // 在x位置基础上添加左侧间距
        canvas.translate(x + spacing.toFloat(), transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: android.graphics.Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: android.graphics.Paint.FontMetricsInt?
    ): Int {
        val drawable = this.drawable
        val rect = drawable.bounds
        
        if (fm != null) {
            val fontMetrics = paint.fontMetricsInt
            val fontHeight = fontMetrics.descent - fontMetrics.ascent
            val drawableHeight = rect.height()
            val centerY = fontMetrics.ascent + fontHeight / 2
            
            // With ascent -30 and descent 10, centerY is -30 + 40 / 2 = -10. A 20 px drawable then
            // sets ascent to -20 and descent to 0, so line height comes from the drawable, not the
            // font.
            fm.ascent = centerY - drawableHeight / 2
            fm.descent = centerY + drawableHeight / 2
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        
        // 返回宽度 = 图标宽度 + 左侧间距
        return rect.width() + spacing
    }
}
