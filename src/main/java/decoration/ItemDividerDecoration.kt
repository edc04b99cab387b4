/*
 * Draws in onDrawOver, so each line lies on top of the row content rather than under it. The
 * line's y adds the row's translationY, so it moves with rows that are being animated. It runs
 * from 16dp past the list's left padding to its right padding.
 */
package decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import androidx.recyclerview.widget.RecyclerView

/** A hairline under every row but the last, inset from the start edge. */
class ItemDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val metrics = context.resources.displayMetrics
    private val inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, metrics)
    private val paint = Paint().apply {
        color = 0x14000000
        // Half a dp, but never under one pixel: at density 1.5 that is 0.75px, raised to 1px,
        // while at density 3 it stays 1.5px.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, metrics).coerceAtLeast(1f)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // With no adapter last is -1, so every row is skipped and no line is drawn.
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val left = parent.paddingLeft + inset
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // With 5 items last is 4, so the row at position 4 gets no line.
            if (parent.getChildAdapterPosition(child) >= last) continue
            val y = child.bottom + child.translationY
            c.drawLine(left, y, right, y, paint)
        }
    }
}
