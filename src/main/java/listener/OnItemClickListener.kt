package listener

import adapter.ItemAdapter
import android.view.View

/** Click on a row of an ItemAdapter. */
fun interface OnItemClickListener {
    fun onItemClick(adapter: ItemAdapter<*, *>, view: View, position: Int)
}
