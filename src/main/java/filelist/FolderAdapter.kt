/*
 * Binds each FileCategory tile: an icon, a name and a formatted file count. Taps are forwarded
 * through notifyItemClick to the optional clickListener.
 */
package filelist

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.language.setFormattedText
import app.language.setImageResourceId
import com.pelredex.base.utils.setOnClick

import com.qualenor.multispace.filemanager.viewmodel.FileCategory

import res.AppResources

import adapter.ItemAdapter
import adapter.BaseViewHolder

/**
 * 文件图标模块的适配器
 */
internal class FolderAdapter : ItemAdapter<FileCategory, BaseViewHolder>(AppResources.Layouts.itemFolder, null) {
    /**
     * The listener is read when a tap happens, so setting it after the rows are bound still takes
     * effect.
     */
    var clickListener: ((FileCategory) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: FileCategory) {
        val icons: ImageView = helper.getView(AppResources.Ids.ivIcon)
        setImageResourceId(icons, item.iconRes)
        val tvName: TextView = helper.getView(AppResources.Ids.tvName)
        setFormattedText(tvName, item.nameRes)
        val tvNumbers: TextView = helper.getView(AppResources.Ids.tvFileCount)
        // Uses the same format string as the group list, filled with fileCount as text.
        setFormattedText(tvNumbers, AppResources.StringRes.fileCountFormat, item.fileCount.toString())

        helper.itemView.setOnClick { v -> this.notifyItemClick(item, v) }
    }

    /**
     * Notify click listener(s).
     * @param item The item which was clicked.
     * @param v The view which was clicked.
     */
    private fun notifyItemClick(item: FileCategory, v: View) {
        // Taps are ignored while no listener is set.
        if (clickListener != null) {
            clickListener!!.invoke(item)
        }
    }
}
