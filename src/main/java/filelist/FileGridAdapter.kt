package filelist

import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.language.updateResourceDataWithDefaults
import com.pelredex.base.utils.setOnClick
import com.hjq.shape.layout.ShapeLinearLayout

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import com.qualenor.multispace.filemanager.util.ImageLoader
import com.qualenor.multispace.filemanager.util.VideoDurationLoader
import com.qualenor.multispace.filemanager.viewmodel.FileItem
import com.qualenor.multispace.filemanager.viewmodel.isFileType

import res.AppResources

import adapter.ItemAdapter
import adapter.BaseViewHolder

/**
 * 现实文件图片的网格模块的适配器
 */
internal class FileGridAdapter(
    // Click listener for item click.
    var clickListener: ((FileItem) -> Unit)? = null,
    // Click listener for item long click.
    var longClickListener: ((FileItem, View) -> Unit)? = null
) : ItemAdapter<FileItem, BaseViewHolder>(AppResources.Layouts.itemFileGrid, null) {
    // Whether the selection mode is enabled.
    var selectionMode: Boolean = false
        set(value) {
            // Only stores the value. Visible items reflect it only when they are bound again.
            field = value
        }
    /**
     * Absolute paths, compared with item.file's absolute path.
     */
    var selectedPaths: Set<String> = emptySet()

    // Date formatter for displaying "yyyy/MM/dd".
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())

    /**
     * dateFormat keeps mutable state, so it must only be used from one thread. Its locale is fixed
     * when the adapter is created.
     */
    override fun convert(helper: BaseViewHolder, item: FileItem) {
        // Set file name and last modified time.
        helper.setText(AppResources.Ids.tvName, item.name)
        helper.setText(AppResources.Ids.tvDate, dateFormat.format(Date(item.lastModified)))

        val file: File = item.file
        val isImage = isFileType(file, "IMG")
        val isVideo = isFileType(file, "VIDEO")

        // Show the duration label only for videos.
        val toolBarIcon: TextView = helper.getView(AppResources.Ids.tvDuration)
        // The else branch clears tag and text so that no earlier duration stays on the label.
        if (isVideo) {
            toolBarIcon.visibility = View.VISIBLE
            VideoDurationLoader.bind(toolBarIcon, file)
        } else {
            toolBarIcon.visibility = View.GONE
            toolBarIcon.tag = null
            toolBarIcon.setText("")
        }

        // Images and videos share the media colours, and every other file gets the file colours.
        val bkColor = if (isImage or isVideo) AppResources.Colors.mediaBackground else AppResources.Colors.fileBackground
        val toolBarColor = if (isImage or isVideo) AppResources.Colors.mediaPressedBackground else AppResources.Colors.filePressedBackground
        // The layout may be absent, in which case the colours are skipped.
        val layout: ShapeLinearLayout? = helper.getView(AppResources.Ids.llInfo)
        if (layout != null) {
            layout.updateResourceDataWithDefaults(background = bkColor, controlledBackground = toolBarColor)
        }

        // Video is checked before image, so a file matching both gets the video placeholder.
        val imgSrcId = if (isVideo) AppResources.Drawables.videoPlaceholder else if (isImage) AppResources.Drawables.imagePlaceholder else AppResources.Drawables.filePlaceholder
        var fileIcon: ImageView = helper.getView(AppResources.Ids.ivFileIcon)
        // Non-media items pass the placeholder drawable as the source, while media pass the file
        // itself.
        ImageLoader.loadImage(fileIcon, if ((!isImage) and (!isVideo)) DrawableLoader.getDrawable(AppResources.Drawables.filePlaceholder) else file, isVideo, imgSrcId)

        val overlay: View = helper.getView(AppResources.Ids.playIndicator)
        overlay.visibility = if (isVideo) View.VISIBLE else View.GONE

        // Set file size.
        helper.setText(AppResources.Ids.tvSize, Formatter.formatShortFileSize(helper.itemView.getContext(), item.size))

        // Update selection overlay and checkbox icon if in selection mode.
        bindSelection(helper, item)

        helper.itemView.setOnClick { v -> this.dispatchClick(item, v) }
        // The listener holds the adapter, item and helper given at this bind.
        helper.itemView.setOnLongClickListener(FileItemLongClickListener(this, item, helper))
    }

    /**
     * Dispatch click event to the item click listener.
     * @param item The clicked file item.
     * @param v The view which was clicked.
     */
    private fun dispatchClick(item: FileItem, v: View) {
        clickListener?.invoke(item)
    }

    /**
     * Dispatch long click event to the item long click listener.
     * @param item The long clicked file item.
     * @param helper The view holder of the item.
     * @param v The view which was clicked.
     */
    private fun dispatchLongClick(item: FileItem, helper: BaseViewHolder, v: View): Boolean {
        if (longClickListener != null) {
            // Obtain the icon anchor view.
            val iconView: View = helper.getView(AppResources.Ids.iconAnchor)
            longClickListener!!.invoke(item, iconView)
        }
        // Always true, so the long press is consumed even without a listener and no click follows
        // it.
        return true
    }

    /**
     * Bind selection state to the selection overlay and checkbox icon.
     * @param item The file item to update selection UI.
     */
    private fun bindSelection(helper: BaseViewHolder, item: FileItem) {
        // Uses selectionMode and selectedPaths as they are at bind time.
        updateSelectionOverlay(helper, item, selectionMode, selectedPaths)
    }

    /**
     * Handle long click event for file item.
    */
    fun handleLongClick(item: FileItem, helper: BaseViewHolder, v: View): Boolean {
        return dispatchLongClick(item, helper, v)
    }

    private class FileItemLongClickListener(
        private val adapter: FileGridAdapter,
        private val item: FileItem,
        private val helper: BaseViewHolder
    ) : View.OnLongClickListener {
        override fun onLongClick(view: View): Boolean {
            return adapter.handleLongClick(item, helper, view)
        }
    }
}
