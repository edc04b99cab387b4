/*
 * Binds app entries into rows of an edit list: each row shows the entry's edit logo and a name,
 * and a tap on the row hands that entry to itemClickListener.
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

class AppEditAdapter : ItemAdapter<IAppInfoBean, BaseViewHolder>(AppResources.Layouts.appEditItem, null) {

    /**
     * While this is null, taps on rows do nothing.
     */
    var itemClickListener: ((IAppInfoBean) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: IAppInfoBean) {
        helper.getView<ImageView>(AppResources.Ids.appIcon).loadImage(item.getAppEditLogo())
        helper.getView<TextView>(AppResources.Ids.appName).apply {
            // The edit name wins, and the plain app name shows only when it is null.
            text = item.getAppEditName() ?: item.getAppNameStr()
            setTextColorRes(AppResources.Colors.appNameText)
        }
        helper.itemView.setOnClick {
            itemClickListener?.invoke(item)
        }
    }
}
