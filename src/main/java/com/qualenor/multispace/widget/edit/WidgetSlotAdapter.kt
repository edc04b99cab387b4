/*
 * Binds WidgetSlotUi items to grid cells. The "+" item shows only the add image and label. An app
 * item shows its icon, name and remove button, and is half transparent when isBeanInSpace reports
 * it. Every bind sets the icon's horizontal bias from the item's column. refreshIcons repeats that
 * for attached cells after reordering, because moved cells change column without being rebound.
 */
package com.qualenor.multispace.widget.edit

import adapter.ItemHelper
import adapter.ItemViewHolder

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.qualenor.multispace.utils.ImageUtils

import res.R

/**
 * Four-column grid of widget slots, including a "+" add slot.
 */
class WidgetSlotAdapter(data: MutableList<WidgetSlotUi>) :
    ItemViewHolder<WidgetSlotUi, ItemHelper>(R.layout.item_widget_slot, data) {

    companion object {
        /**
         * The bias divides by SPAN_COUNT - 1, so this must stay above 1.
         */
        const val SPAN_COUNT = 4
    }

    /**
     * Sets the icon's horizontal bias from its grid column, so icons spread from the left edge to the right edge.
     */
    private fun applyHorizontalBias(iconView: ImageView, position: Int) {
        val params = iconView.layoutParams as? ConstraintLayout.LayoutParams ?: return
        // Position 6 gives column 2 and bias 2/3; a negative position such as NO_POSITION is
        // treated as column 0.
        val column = (if (position < 0) 0 else position % SPAN_COUNT).toFloat()
        params.horizontalBias = column / (SPAN_COUNT - 1).toFloat()
        iconView.layoutParams = params
    }

    override fun convert(helper: ItemHelper, item: WidgetSlotUi) {
        val iconView: ImageView = helper.getView(R.id.iv_icon)
        val addView: ImageView = helper.getView(R.id.iv_add)
        val removeView: ImageView = helper.getView(R.id.iv_remove)
        val nameView: TextView = helper.getView(R.id.tv_name)
        // Set on each bind, because a recycled view keeps the layout params from its last
        // position.
        applyHorizontalBias(iconView, helper.adapterPosition)
        if (item.isAdd) {
            iconView.visibility = View.INVISIBLE
            removeView.visibility = View.GONE
            addView.visibility = View.VISIBLE
            nameView.text = nameView.context.getString(R.string.add_app)
            // Reset both alphas, because a recycled app cell may still be at 0.5.
            iconView.alpha = 1f
            nameView.alpha = 1f
        } else {
            addView.visibility = View.GONE
            iconView.visibility = View.VISIBLE
            removeView.visibility = View.VISIBLE
            val bean = item.bean
            iconView.setImageBitmap(loadIcon(bean))
            // The edited name wins over the app name; with a null bean the text becomes null.
            nameView.text = bean?.appEditName ?: bean?.appNameStr
            val alpha = if (bean != null && isBeanInSpace(bean)) 0.5f else 1f
            iconView.alpha = alpha
            nameView.alpha = alpha
            // Only app cells report taps on the remove button; the "+" cell hides it.
            helper.addOnClickListener(R.id.iv_remove)
        }
    }

    /** Prefer the customized cover, fall back to the app icon; both scaled to icon size. */
    private fun loadIcon(bean: IAppInfoBean?): Bitmap? {
        // Returns null when the bean is null; a cover path that fails to decode falls back to the
        // app icon.
        val size = getIconSize()
        (bean?.appEditLogo as? String)?.takeIf { it.isNotEmpty() }?.let { path ->
            BitmapFactory.decodeFile(path)?.let { return ImageUtils.scaleBitmap(mContext, it, size) }
        }
        return bean?.appIcon?.let { ImageUtils.drawableToBitmap(mContext, it, size) }
    }

    fun getIconSize(): Int {
        // 48 density-independent pixels in pixels, e.g. density 2.75 gives 132; clamped to at
        // least 1.
        val size = (48 * Resources.getSystem().displayMetrics.density).toInt()
        return if (size < 1) 1 else size
    }

    /**
     * Re-applies the column bias to every attached icon after items have moved.
     */
    fun refreshIcons(recyclerView: RecyclerView) {
        for (index in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(index)
            val iconView = child.findViewById<ImageView>(R.id.iv_icon) ?: continue
            // A child without a position gets column 0 from applyHorizontalBias.
            applyHorizontalBias(iconView, recyclerView.getChildAdapterPosition(child))
        }
    }
}
