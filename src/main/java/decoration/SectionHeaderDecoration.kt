/*
 * Reserves a 32dp gap above every row that begins a new section and writes that section's name in
 * the gap. getItemOffsets and onDraw both decide through isSectionStart, so a gap is made and a
 * title is drawn for the same rows. Both look up the constructor's list by adapter position.
 */
package decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solvizo.base.guestapp.bean.AppInfo

/**
 * Draws a section title (AppInfo.section) above the first row of each section.
 * The list is read as it is at draw time, so it must be the adapter's list order.
 */
class SectionHeaderDecoration(context: Context, private val list: List<AppInfo>) : RecyclerView.ItemDecoration() {

    private val metrics = context.resources.displayMetrics
    private val headerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, metrics).toInt()
    private val paddingStart = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, metrics)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13f, metrics)
    }

    private fun isSectionStart(position: Int): Boolean {
        if (position < 0 || position >= list.size) return false
        // Sections A, A, B give starts at 0 and 2. Out-of-range positions, including -1 for a row
        // with no adapter position, are never starts.
        return position == 0 || list[position].section != list[position - 1].section
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.top = if (isSectionStart(position)) headerHeight else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // This centres the text in the gap, since ascent is negative. With headerHeight 96px,
        // descent 8 and ascent -28 it gives (96 - 8 + 28) / 2 = 58, so the glyphs span 30 to 66
        // around the middle at 48.
        val baselineOffset = (headerHeight - textPaint.descent() - textPaint.ascent()) / 2
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!isSectionStart(position)) continue
            // The gap opened by getItemOffsets sits directly above the child's top.
            val top = child.top - headerHeight
            // A null section draws as empty text.
            c.drawText(list[position].section.orEmpty(), parent.paddingLeft + paddingStart, top + baselineOffset, textPaint)
        }
    }
}
