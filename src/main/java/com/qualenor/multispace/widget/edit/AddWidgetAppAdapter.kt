/*
 * Binds one selectable clone to a list row by drawing its icon, label, dimmed state and check
 * mark. Each bind first works out an icon size. It then picks a bitmap from the edited logo file,
 * or falls back to the bean's drawable icon.
 */
package com.qualenor.multispace.widget.edit

import res.AppResources
import adapter.BaseViewHolder
import adapter.ItemViewHolder
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qualenor.multispace.utils.ImageUtils

class AddWidgetAppAdapter(
    data: List<SelectableClone>
) : ItemViewHolder<SelectableClone, BaseViewHolder>(AppResources.Layouts.item_add_widget_app, data) {

    override fun convert(helper: BaseViewHolder, item: SelectableClone) {

        val iv: ImageView = helper.getView(AppResources.Ids.iv_icon)
        val check: ImageView = helper.getView(AppResources.Ids.iv_check)
        val name: TextView = helper.getView(AppResources.Ids.tv_name)

        // A zero or negative layout width (such as wrap_content, -2) falls back to the
        // widget_app_icon_size dimension resource.
        val size = iv.layoutParams.width.takeIf { it > 0 }
            ?: iv.resources.getDimensionPixelSize(AppResources.Dimens.widget_app_icon_size)

        // A non-empty appEditLogo path is used only if it decodes. A failed decode, or a value
        // that is not a String, falls back to appIcon. If appIcon is also null the bitmap is null,
        // and the view shows no image.
        val bitmap = item.bean.appEditLogo.let {
            if (it is String && it.isNotEmpty()) {
                val decoded = BitmapFactory.decodeFile(it)
                if (decoded != null) {
                    ImageUtils.createIconBitmap(iv.context, decoded, size)
                } else {
                    item.bean.appIcon?.let { icon ->
                        ImageUtils.drawableToIconBitmap(iv.context, icon, size)
                    }
                }
            } else {
                item.bean.appIcon?.let { icon ->
                    ImageUtils.drawableToIconBitmap(iv.context, icon, size)
                }
            }
        }

        iv.setImageBitmap(bitmap)
        // A user-edited name takes precedence over the app's own name.
        name.text = item.bean.appEditName ?: item.bean.appNameStr


        // Items already added stay in the list but are drawn at half opacity on both icon and
        // name.
        val alpha = if (item.added) 0.5f else 1.0f
        iv.alpha = alpha
        name.alpha = alpha

        // GONE rather than INVISIBLE, so an unselected row reserves no space for the check mark.
        check.setVisibility(if (item.selected) View.VISIBLE else View.GONE)
    }

}
