/*
 * Binds each AppFileData row of a grouped file list: its icon, its name and a formatted file
 * count. When several items are grouped, it also shows a count badge and a direction arrow. Taps
 * go through notifyItemClick to the optional clickListener, which is read at tap time.
 */
package filelist

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.language.setFormattedText
import com.pelredex.base.utils.loadImageDefault
import com.pelredex.base.utils.setOnClick

import com.qualenor.multispace.filemanager.viewmodel.AppFileData

import res.AppResources

import adapter.ItemAdapter
import adapter.BaseViewHolder

/**
 * 文件图标模块的适配器
 */
internal class FileGroupAdapter : ItemAdapter<AppFileData, BaseViewHolder>(AppResources.Layouts.itemFileGroup, null) {
    var clickListener: ((AppFileData) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: AppFileData) {
        val icons: ImageView = helper.getView(AppResources.Ids.ivIcon)
        loadImageDefault(icons, item.icon)
        val tvCount: TextView = helper.getView(AppResources.Ids.tvCount)
        val directionIcon: ImageView = helper.getView(AppResources.Ids.ivDirection)
        // A count of 0 or 1 hides both the number and the arrow; a count of 3 shows "3" and the
        // arrow. Both branches set visibility because a recycled row may still hold the other
        // state.
        if (item.count >= 2) {
            tvCount.setText(item.count.toString()) //个数
            tvCount.visibility = View.VISIBLE
            directionIcon.visibility = View.VISIBLE
        } else {
            tvCount.visibility = View.GONE
            directionIcon.visibility = View.GONE
        }
        helper.setText(AppResources.Ids.tvName, item.name)
        val tvFiles: TextView = helper.getView(AppResources.Ids.tvFileCount)
        // fileCount is passed as text to fill the format string.
        setFormattedText(tvFiles, AppResources.StringRes.fileCountFormat, item.fileCount.toString())
        helper.itemView.setOnClick { v -> this.notifyItemClick(item, v) }
    }

    /**
     * Notify click listener(s).
     * @param item The item which was clicked.
     * @param v The view which was clicked.
     */
    private fun notifyItemClick(item: AppFileData, v: View) {
        // With no listener set, taps do nothing.
        if (clickListener != null) {
            clickListener!!.invoke(item)
        }
    }
}
