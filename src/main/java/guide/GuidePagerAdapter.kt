/*
 * Turns each GuidePage into one page view. A holder inflates item_guide_page and looks up its
 * three views once, and binding fills them from the page at that position. The list is the
 * caller's own, not a copy, so edits to it show only after the caller notifies the adapter.
 */
package guide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import res.R

/** The guide's ViewPager2 pages, one per [GuidePage], in the order given. */
class GuidePagerAdapter(private val pages: MutableList<GuidePage>) :
    RecyclerView.Adapter<GuidePagerAdapter.PageHolder>() {

    /**
     * The layout must contain all three ids: a missing one gives findViewById's null to a non-null
     * property, which throws when the holder is created.
     */
    class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_guide_image)
        val title: TextView = view.findViewById(R.id.tv_guide_title)
        val description: TextView = view.findViewById(R.id.tv_guide_desc)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
        PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_guide_page, parent, false))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val page = pages[position]
        holder.image.setImageResource(page.imageResId)
        holder.title.setText(page.titleResId)
        holder.description.setText(page.descriptionResId)
    }

    override fun getItemCount(): Int = pages.size
}
