/*
 * Shows the language list from the adapter's own copy of the rows, which setList replaces before
 * redrawing. Each bound row shows the name and a flag, taken from a drawable id or loaded through
 * Glide from an image address. A check appears when the row's lang equals GlobalViewModel's
 * current language, and taps go to onItemClickListener.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import com.bumptech.glide.Glide
import com.pelredex.base.language.GlobalViewModel
import com.pelredex.base.language.bean.LanguageListBean

/**
 * Rows of the language screen: flag, name, and a check on the language in use.
 */
class LanguageAdapter : RecyclerView.Adapter<LanguageAdapter.Holder>() {

    private val items = mutableListOf<LanguageListBean>()

    /** (adapter, row view, position) of a tapped row. */
    var onItemClickListener: ((LanguageAdapter, View, Int) -> Unit)? = null

    fun setList(list: List<LanguageListBean>?) {
        // The rows are copied, so later changes to the caller's list do not show; a null list
        // leaves the rows empty.
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Gives null for positions outside the list.
     */
    fun getItemOrNull(position: Int): LanguageListBean? = items.getOrNull(position)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // The name falls back from lang_text to native, then to the lang code.
        holder.name.text = item.lang_text ?: item.native ?: item.lang
        // The icon is a drawable id for the built-in languages and an image address for the rest.
        when (val icon = item.icon) {
            is Int -> holder.flag.setImageResource(icon)
            is Number -> holder.flag.setImageResource(icon.toInt())
            is String -> Glide.with(holder.flag).load(icon).into(holder.flag)
            else -> holder.flag.setImageDrawable(null)
        }
        holder.check.visibility =
            if (item.lang == GlobalViewModel.getCurrentLanguage()) View.VISIBLE else View.GONE
        // The position is read when the tap happens, so it stays right after rows move; a row
        // being removed gives NO_POSITION and no callback.
        holder.itemView.setOnClickListener { v ->
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) onItemClickListener?.invoke(this, v, pos)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val flag: ImageView = view.findViewById(R.id.iv_language_flag)
        val name: TextView = view.findViewById(R.id.tv_language_name)
        val check: ImageView = view.findViewById(R.id.iv_language_check)
    }
}
