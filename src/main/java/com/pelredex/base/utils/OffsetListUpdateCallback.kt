/*
 * Lets a list differ's updates reach an adapter whose differ-managed items start after offset
 * fixed rows, by adding offset to every position before notifying.
 */
package com.pelredex.base.utils

import androidx.recyclerview.widget.ListUpdateCallback

// Forwards list changes to the adapter, shifted by a fixed position offset.
class OffsetListUpdateCallback(val adapter: adapter.ItemAdapter<*, *>, val offset: Int) :
    ListUpdateCallback {
    override fun onInserted(position: Int, count: Int) {
        adapter.notifyItemRangeInserted(position + offset, count)
    }

    override fun onRemoved(position: Int, count: Int) {
        adapter.notifyItemRangeRemoved(position + offset, count)
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        adapter.notifyItemRangeChanged(position + offset, count, payload)
    }

    /**
     * Both ends are shifted: with offset 2, a move from 0 to 3 is sent as 2 to 5.
     */
    override fun onMoved(fromPosition: Int, toPosition: Int) {
        adapter.notifyItemMoved(fromPosition + offset, toPosition + offset)
    }
}
