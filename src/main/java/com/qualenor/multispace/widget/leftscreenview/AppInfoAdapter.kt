/*
 * Binds app entries into detail rows showing an icon, a name and, for AppInfo entries, three tag
 * chips for install date, version and ABI, all tinted from AppResources colors. The action button
 * and the whole row both forward the bound entry to the same itemClickListener, so the owner
 * cannot tell which one was tapped.
 */
package com.qualenor.multispace.widget.leftscreenview

import adapter.ItemAdapter
import adapter.BaseViewHolder
import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.language.setTextColorRes
import app.language.updateResourceData
import com.pelredex.base.utils.loadImage
import com.hjq.shape.view.ShapeTextView
import com.solvizo.base.guestapp.bean.AppInfo
import com.solvizo.base.guestapp.bean.IAppInfoBean
import java.util.Date
import res.AppResources

class AppInfoAdapter : ItemAdapter<IAppInfoBean, BaseViewHolder>(AppResources.Layouts.appInfoItem, null) {
    var itemClickListener: ((IAppInfoBean) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: IAppInfoBean) {
        helper.getView<ImageView>(AppResources.Ids.appInfoIcon).loadImage(item.getAppEditLogo())
        helper.getView<TextView>(AppResources.Ids.appInfoName).apply {
            text = item.getAppNameStr()
            setTextColorRes(AppResources.Colors.appNameText)
        }

        // Tags are filled only for AppInfo entries; other IAppInfoBean types skip this block, and
        // their chips are not set here.
        if (item is AppInfo) {
            val appInfo = item as AppInfo
            // A positive installTime is read as epoch milliseconds and formatted as
            // year-month-day; zero or a negative value gives an empty chip.
            val install = if (appInfo.installTime > 0)
                DateFormat.format("yyyy-MM-dd", Date(appInfo.installTime)).toString()
            else
                ""
            // A null versionName shows as an empty chip rather than the text null.
            val version = appInfo.versionName ?: ""
            // is64bit true gives the label 64bit, and false gives 32bit.
            val bit = if (appInfo.is64bit) "64bit" else "32bit"

            helper.getView<ShapeTextView>(AppResources.Ids.installTime).apply {
                text = install
                setTextColorRes(AppResources.Colors.tagText)
                updateResourceData(AppResources.Colors.secondaryBackground)
            }
            helper.getView<ShapeTextView>(AppResources.Ids.versionName).apply {
                text = version
                setTextColorRes(AppResources.Colors.tagText)
                updateResourceData(AppResources.Colors.secondaryBackground)
            }
            helper.getView<ShapeTextView>(AppResources.Ids.abiType).apply {
                text = bit
                setTextColorRes(AppResources.Colors.tagText)
                updateResourceData(AppResources.Colors.secondaryBackground)
            }
        }
        // The divider is shown on every row except the last
        helper.setGone(AppResources.Ids.divider, helper.layoutPosition < data.size - 1)
        (helper.getView<View>(AppResources.Ids.divider) as shape.FileItem).updateResourceData(AppResources.Colors.secondaryBackground)

        // Only the button's colors and click are set here; its text is not.
        helper.getView<ShapeTextView>(AppResources.Ids.actionButton).apply {
            setTextColorRes(AppResources.Colors.buttonText)
            updateResourceData(AppResources.Colors.buttonBackground)

            setOnClickListener {
                itemClickListener?.invoke(item)
            }
        }
        // Both listeners capture the item of this binding, and rebinding a recycled row replaces
        // them.
        helper.itemView.setOnClickListener {
            itemClickListener?.invoke(item)
        }
    }
}
