/*
 * Chooses each row's layout from its item's view type. getItemViewType asks the item, and
 * getLayoutResId, which ItemAdapter's onCreateViewHolder uses to inflate the row, maps that type
 * through the types registered with addItemType. For grids, a SpanSizeLookup set before the
 * adapter is attached is wrapped into the GridLayoutManager's own lookup.
 */
package adapter;

import android.util.SparseIntArray;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * {@link ItemAdapter} whose rows use one layout per view type, the type given by each item.
 */
public abstract class MultiTypeItemAdapter<T extends MultiItemEntity, VH extends BaseViewHolder> extends ItemAdapter<T, VH> {

    /** Span a row takes in a grid. */
    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager manager, int position);
    }

    private final SparseIntArray layouts = new SparseIntArray();
    private final int defaultLayoutResId;
    private SpanSizeLookup spanSizeLookup;

    /** defaultLayoutResId shows items of a type that was not registered. */
    public MultiTypeItemAdapter(int defaultLayoutResId, List<T> data) {
        super(defaultLayoutResId, data);
        this.defaultLayoutResId = defaultLayoutResId;
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        this.spanSizeLookup = lookup;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem gives null outside the list, and null maps to type 0.
        T item = getItem(position);
        return item == null ? 0 : item.getViewType();
    }

    @Override
    protected int getLayoutResId(int viewType) {
        // A type with no registered layout falls back to the default layout.
        return layouts.get(viewType, defaultLayoutResId);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // This is checked only on attach, so a lookup set later, or a layout manager set after
        // attaching, is not installed.
        if (manager instanceof GridLayoutManager && spanSizeLookup != null) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return spanSizeLookup.getSpanSize(grid, position);
                }
            });
        }
    }
}
