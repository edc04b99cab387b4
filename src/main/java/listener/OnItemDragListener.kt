package listener

import androidx.recyclerview.widget.RecyclerView

/** Follows one drag of a list item: its start, each move past another item, and its end. */
interface OnItemDragListener {
    fun onDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int)

    fun onDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int)

    fun onDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int)
}
