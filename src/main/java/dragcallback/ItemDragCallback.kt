/*
 * Lets the adapter's rows be dragged and never swiped. ItemTouchHelper's own long-press detection
 * is turned off. The adapter hears of each drag at three points: onItemDragStart when a row is
 * picked up, onItemDragMoving after each accepted swap, and onItemDragEnd when the row is
 * released.
 */
package dragcallback

import adapter.DraggableItemAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-only touch callback for a DraggableItemAdapter: drags start from the adapter's long press,
 * there is no swipe.
 */
open class ItemDragCallback(private val adapter: DraggableItemAdapter<*, *>) : ItemTouchHelper.Callback() {

    /** Part of a row's size the drag must cover before rows swap. */
    var moveThreshold = 0.1f

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // A grid lets rows move in all four directions, while any other layout manager allows only
        // up and down. The swipe flags are 0.
        val dragFlags = if (recyclerView.layoutManager is GridLayoutManager) {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        } else {
            ItemTouchHelper.UP or ItemTouchHelper.DOWN
        }
        return makeMovementFlags(dragFlags, 0)
    }

    /**
     * A swap is accepted only between rows of the same view type. This callback changes no data
     * here, so any reordering is left to the adapter in onItemDragMoving.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = source.itemViewType == target.itemViewType

    override fun onMoved(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        fromPos: Int,
        target: RecyclerView.ViewHolder,
        toPos: Int,
        x: Int,
        y: Int
    ) {
        super.onMoved(recyclerView, source, fromPos, target, toPos, x, y)
        adapter.onItemDragMoving(source, target)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // On release this is also called with an idle state and a null holder. Only the drag start
        // is forwarded here, and the end is reported from clearView.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            adapter.onItemDragStart(viewHolder)
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        adapter.onItemDragEnd(viewHolder)
    }

    /**
     * With the default 0.1, a row 200px tall must be dragged about 20px over another row before
     * they swap.
     */
    override fun getMoveThreshold(viewHolder: RecyclerView.ViewHolder): Float = moveThreshold

    /**
     * Swiping is disabled, so nothing needs handling here.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
