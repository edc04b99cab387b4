/*
 * Draws A to Z and then "#" as equal-height rows and maps touches to them by vertical position.
 * The shared current index drives both the highlight in onDraw and change detection in
 * onTouchEvent. Touch updates current, shows the attached label and calls the listener only when
 * the row changes. setIndexSection moves the highlight from outside without calling the listener.
 */
package com.qualenor.multispace.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * Vertical A–Z (+ "#") index. Touching or dragging picks a letter: it is shown in the attached
 * floating label while the finger is down and reported to the section listener.
 */
class SideIndexBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val sections = ('A'..'Z').map { it.toString() } + "#"
    /**
     * -1 means no row is highlighted; indexOf also returns -1 for an unknown letter, so that case
     * clears the highlight.
     */
    private var current = -1
    private var floatingView: TextView? = null
    private var onSectionChanged: ((String, Int) -> Unit)? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    }

    /** The label that shows the picked letter while touching. */
    fun attach(floating: TextView?): SideIndexBar {
        floatingView = floating
        // The label starts hidden and is shown only while a finger is down.
        floating?.visibility = GONE
        return this
    }

    fun setOnSectionChanged(listener: (section: String, position: Int) -> Unit): SideIndexBar {
        onSectionChanged = listener
        return this
    }

    /** Highlights section (by its first letter); an unknown one highlights nothing. */
    fun setIndexSection(section: String?) {
        // A null or empty section yields a letter that is not in sections, so index becomes -1.
        val letter = section?.take(1)?.uppercase()
        val index = sections.indexOf(letter)
        if (index != current) {
            current = index
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemHeight = (height - paddingTop - paddingBottom).toFloat() / sections.size
        val x = width / 2f
        sections.forEachIndexed { i, s ->
            paint.color = if (i == current) HIGHLIGHT else Color.GRAY
            // Ascent is negative, so subtracting half of descent plus ascent centers the glyphs on
            // the row middle; with itemHeight 20 and paddingTop 0, row 0 centers at y 10.
            val y = paddingTop + itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(s, x, y, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val itemHeight = (height - paddingTop - paddingBottom).toFloat() / sections.size
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // With itemHeight 10 and paddingTop 0, y 35 gives row 3 ("D"); touches above or
                // below the bar clamp to row 0 or 26.
                val index = ((event.y - paddingTop) / itemHeight).toInt().coerceIn(0, sections.size - 1)
                floatingView?.apply {
                    text = sections[index]
                    visibility = VISIBLE
                }
                if (index != current) {
                    current = index
                    invalidate()
                    onSectionChanged?.invoke(sections[index], index)
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // current is kept, so the last picked row stays highlighted after release.
                floatingView?.visibility = GONE
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private companion object {
        const val HIGHLIGHT = 0xFF2558F4.toInt()
    }
}
