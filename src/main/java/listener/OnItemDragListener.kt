/*
 * A drag arrives as one start, then moves that each name a from and to position, then one end.
 */
package listener

import androidx.recyclerview.widget.RecyclerView

/** Drag events of a DraggableItemAdapter row. */
interface OnItemDragListener {
    fun onDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int)
    fun onDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int)
    fun onDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int)
}
