/*
 * Narrows the height spec before RecyclerView measures, so content taller than the cap scrolls
 * inside the list instead of stretching the view.
 */
package com.qualenor.multispace.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView that never grows taller than maxHeight px (default 360 dp); it scrolls past that. */
class MaxHeightRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    var maxHeight: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360f, resources.displayMetrics).toInt()
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val mode = MeasureSpec.getMode(heightSpec)
        // UNSPECIFIED takes the cap alone; otherwise the smaller value wins. Example: parent 800
        // px, cap 945 px gives 800.
        val limit = if (mode == MeasureSpec.UNSPECIFIED) maxHeight else minOf(MeasureSpec.getSize(heightSpec), maxHeight)
        // EXACTLY stays exact but is clamped to the cap; any other mode becomes AT_MOST.
        val newMode = if (mode == MeasureSpec.EXACTLY) MeasureSpec.EXACTLY else MeasureSpec.AT_MOST
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(limit, newMode))
    }
}
