/*
 * Shows each SkuBean with its name, a display price, a struck-through original price and a
 * discount badge, and uses its isSelect flag for the selected state. Assigning skus redraws the
 * whole list. A click reports the item and its index, both read when the click happens.
 */
package com.solvizo.setting

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualenor.multispace.bean.SkuBean
import res.R
import java.util.Locale

/** VIP 页面的套餐列表，横向排列，选中项高亮。 */
class VipSkuAdapter : RecyclerView.Adapter<VipSkuAdapter.SkuHolder>() {

    var skus: List<SkuBean> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** 点击套餐：(套餐, 列表下标)。 */
    var onItemClickListener: ((SkuBean, Int) -> Unit)? = null

    /** The list has no header, so a list index is its adapter position. */
    fun adapterPositionOf(index: Int): Int = index.coerceIn(0, maxOf(itemCount - 1, 0))

    override fun getItemCount(): Int = skus.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkuHolder =
        SkuHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_vip_sku, parent, false))

    override fun onBindViewHolder(holder: SkuHolder, position: Int) {
        val sku = skus[position]
        holder.itemView.isSelected = sku.isSelect
        holder.name.text = sku.sku_name.orEmpty()
        // The store's localized price wins; without one the server's price is shown.
        holder.price.text = sku.discountPrice ?: sku.showPrice ?: formatPrice(sku.price)
        // Prefers originPrice; otherwise original_price is formatted only when it is above price,
        // e.g. 19.99 over 9.99 gives "$19.99", while equal values give null.
        val origin = sku.originPrice ?: formatPrice(sku.original_price).takeIf { sku.original_price > sku.price }
        // Hidden when it matches the shown price, so the same amount is not struck through next to
        // itself.
        holder.originPrice.text = if (origin == holder.price.text) null else origin
        // The flag is ORed in on every bind, so a recycled holder keeps it set.
        holder.originPrice.paintFlags = holder.originPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.discount.text = if (sku.hasDiscount && sku.discountPercent > 0) "-${sku.discountPercent}%" else null
        // INVISIBLE keeps the badge's space; hasDiscount with discountPercent 30 shows "-30%",
        // while a percent of 0 hides it.
        holder.discount.visibility = if (holder.discount.text.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        holder.itemView.setOnClickListener {
            // Read at click time rather than captured at bind, so it stays right after items move;
            // NO_POSITION means the holder is leaving the list.
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) onItemClickListener?.invoke(skus[index], index)
        }
    }

    /**
     * Locale.US keeps a dot as the decimal separator whatever the device locale; 9.5 becomes
     * "$9.50".
     */
    private fun formatPrice(value: Double): String = String.format(Locale.US, "$%.2f", value)

    class SkuHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_sku_name)
        val price: TextView = view.findViewById(R.id.tv_sku_price)
        val originPrice: TextView = view.findViewById(R.id.tv_sku_origin_price)
        val discount: TextView = view.findViewById(R.id.tv_sku_discount)
    }
}
