/*
 * Binds app entries into rows showing the edit logo and a name, and reports each tap with both the
 * entry and its position in the list.
 */
package com.qualenor.multispace.widget.leftscreenview

import adapter.ItemAdapter
import adapter.BaseViewHolder
import android.widget.ImageView
import android.widget.TextView
import app.language.setTextColorRes
import com.pelredex.base.utils.loadImage
import com.pelredex.base.utils.setOnClick
import com.solvizo.base.guestapp.bean.IAppInfoBean
import res.AppResources

class AppPositionAdapter : ItemAdapter<IAppInfoBean, BaseViewHolder>(AppResources.Layouts.appPositionItem, null) {

    /**
     * Receives the tapped entry and its adapter position; while this is null, taps are ignored.
     */
    var itemPositionClickListener: ((IAppInfoBean, Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: IAppInfoBean) {
        helper.getView<ImageView>(AppResources.Ids.appIcon).loadImage(item.getAppEditLogo())
        helper.getView<TextView>(AppResources.Ids.appName).apply {
            text = item.getAppEditName() ?: item.getAppNameStr()
            setTextColorRes(AppResources.Colors.appNameText)
        }
        helper.itemView.setOnClick {
            // layoutPosition is read at tap time, not at bind time, so it reflects any moves made
            // since the row was bound.
            itemPositionClickListener?.invoke(item, helper.layoutPosition)
        }
    }

}
