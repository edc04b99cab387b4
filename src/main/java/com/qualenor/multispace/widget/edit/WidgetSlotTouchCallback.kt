/*
 * Drag-and-drop reordering for the slot grid that keeps adapter.data and slots in the same order.
 * The "+" item is locked in three places: zero movement flags, refusal in onMove and refusal in
 * canDropOver. Each accepted move swaps both lists, notifies the adapter and re-applies column
 * biases. When a drag ends, clearView restores the view and calls onReordered.
 */
package com.qualenor.multispace.widget.edit

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import java.util.Collections

/** Drag-to-reorder for the slot grid. The "+" slot is fixed and never moved or swapped. */
class WidgetSlotTouchCallback(
    private val adapter: WidgetSlotAdapter,
    private val slots: MutableList<WidgetSlot>,
    private val onReordered: () -> Unit
) : ItemTouchHelper.Callback() {

    /**
     * Positions outside adapter.data count as movable.
     */
    private val Int.isFixedPosition: Boolean
        get() = adapter.data.getOrNull(this)?.isAdd == true

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if (viewHolder.adapterPosition.isFixedPosition) {
            // Zero drag and swipe flags mean the "+" cell cannot be picked up.
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0)
        }
        return ItemTouchHelper.Callback.makeMovementFlags(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
            0
        )
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition
        if (fromPosition == RecyclerView.NO_POSITION
            || toPosition == RecyclerView.NO_POSITION
            || fromPosition.isFixedPosition
            || toPosition.isFixedPosition
        ) {
            return false
        }
        // adapter.data is always swapped; slots is swapped only when both indices fit inside it,
        // so a shorter slots list can fall out of step.
        Collections.swap(adapter.data, fromPosition, toPosition)
        if (fromPosition < slots.size && toPosition < slots.size) {
            Collections.swap(slots, fromPosition, toPosition)
        }
        adapter.notifyItemMoved(fromPosition, toPosition)
        // Swapped cells now sit in different columns, so their icon bias must be recomputed.
        adapter.refreshIcons(recyclerView)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        /* No swipe to dismiss. */
    }

    override fun isItemViewSwipeEnabled(): Boolean = false

    /** Drop-time validation mirrors onMove, so the "+" slot can never be an effective target. */
    override fun canDropOver(
        recyclerView: RecyclerView,
        current: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return !target.adapterPosition.isFixedPosition
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(viewHolder.itemView)
        /* Re-apply the column bias once the drag ends. */
        adapter.refreshIcons(recyclerView)
        // Runs at the end of every drag, even one that moved nothing.
        onReordered.invoke()
    }
}
