/*
 * Adds drag reordering to ItemAdapter. Each created row gets a long-press listener that starts a
 * drag through the ItemTouchHelper given to enableDrag, and it does nothing until one is given.
 * The three onItemDrag methods pass drag start, moves and end to the OnItemDragListener. The
 * moving step also reorders mData and tells RecyclerView of the move.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import listener.OnItemDragListener;

/**
 * {@link ItemAdapter} whose rows can be reordered by a long press, driven by an ItemTouchHelper
 * built on {@link dragcallback.ItemDragCallback}.
 */
public abstract class DraggableItemAdapter<T, VH extends BaseViewHolder> extends ItemAdapter<T, VH> {

    private ItemTouchHelper itemTouchHelper;
    private OnItemDragListener onItemDragListener;

    public DraggableItemAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /** A long press on a row starts dragging it with this helper. */
    public void enableDrag(ItemTouchHelper helper) {
        this.itemTouchHelper = helper;
    }

    public boolean isDragEnabled() {
        return itemTouchHelper != null;
    }

    public OnItemDragListener getOnItemDragListener() {
        return onItemDragListener;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        this.onItemDragListener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = super.onCreateViewHolder(parent, viewType);
        // The helper is read when the press happens, so enableDrag called after rows exist still
        // takes effect; returning false without a helper leaves the long press unhandled.
        holder.itemView.setOnLongClickListener(v -> {
            if (itemTouchHelper == null) return false;
            itemTouchHelper.startDrag(holder);
            return true;
        });
        return holder;
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (onItemDragListener != null) {
            onItemDragListener.onDragStart(holder, holder.getBindingAdapterPosition());
        }
    }

    /** Moves the dragged row's item to the target's place, one step at a time. */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getBindingAdapterPosition();
        int to = target.getBindingAdapterPosition();
        // A position of NO_POSITION (-1) or one past the list end, as for a row being removed,
        // leaves the data untouched.
        if (from < 0 || to < 0 || from >= mData.size() || to >= mData.size()) return;
        if (from < to) {
            // Neighbour swaps shift the rows in between by one place: from 1 to 3 on [A,B,C,D]
            // gives [A,C,D,B], which is the order notifyItemMoved(1, 3) describes.
            for (int i = from; i < to; i++) Collections.swap(mData, i, i + 1);
        } else {
            for (int i = from; i > to; i--) Collections.swap(mData, i, i - 1);
        }
        notifyItemMoved(from, to);
        if (onItemDragListener != null) {
            // The listener gets the positions read before the swaps.
            onItemDragListener.onDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (onItemDragListener != null) {
            onItemDragListener.onDragEnd(holder, holder.getBindingAdapterPosition());
        }
    }
}
