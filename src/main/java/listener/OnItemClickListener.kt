package listener

import android.view.View

/** Tells a screen which item of an adapter was tapped; A is the adapter that holds the item. */
fun interface OnItemClickListener<A> {
    fun onItemClick(adapter: A, view: View, position: Int)
}
