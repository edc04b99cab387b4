package com.qualenor.multispace.widget.leftscreenview

import W4.c_2
import W4.e_2
import android.widget.ImageView
import android.widget.TextView
import app.language.setTextColorRes
import com.pelredex.base.utils.loadImage
import com.pelredex.base.utils.setOnClick
import com.solvizo.base.guestapp.bean.IAppInfoBean
import res.AppResources

class AppPositionAdapter : c_2<IAppInfoBean, e_2>(AppResources.Layouts.appPositionItem, null) {

    var itemPositionClickListener: ((IAppInfoBean, Int) -> Unit)? = null

    override fun C(helper: e_2, item: IAppInfoBean) {
        helper.l<ImageView>(AppResources.Ids.appIcon).loadImage(item.getAppEditLogo())
        helper.l<TextView>(AppResources.Ids.appName).apply {
            text = item.getAppEditName() ?: item.getAppNameStr()
            setTextColorRes(AppResources.Colors.appNameText)
        }
        // The position is read at click time rather than captured at bind, so it follows later
        // moves.
        helper.itemView.setOnClick {
            itemPositionClickListener?.invoke(item, helper.layoutPosition)
        }
    }

}
