package com.qualenor.multispace.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Guide overlay: dims the screen and leaves a rounded hole over the item being explained. With no
 * highlight set it draws nothing and lets touches through, so it can stay in the layout.
 */
class GuideMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val dimPaint = Paint().apply { color = 0xB3000000.toInt() }
    private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private val hole = RectF()
    private var radius = 0f
    private var active = false

    /** Coordinates are relative to this view. */
    fun setHighlightRect(left: Float, top: Float, right: Float, bottom: Float, radius: Float) {
        hole.set(left, top, right, bottom)
        this.radius = radius
        active = true
        invalidate()
    }

    fun clearHighlight() {
        active = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!active) return
        val save = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dimPaint)
        canvas.drawRoundRect(hole, radius, radius, holePaint)
        canvas.restoreToCount(save)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!active) return false
        return super.onTouchEvent(event)
    }
}
