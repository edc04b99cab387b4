/*
 * Each FileItem is bound into a row showing its name, date, short size, an icon and the selection
 * overlay. The row tap and the three swipe actions are then wired to the nullable callbacks. Each
 * callback is read when its view is clicked, so it can be set or replaced after construction
 * without rebinding. selectionMode and selectedPaths are read only inside convert, so a change to
 * them shows only on rows that bind again.
 */
package filelist

import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import com.pelredex.base.utils.setOnClick
import com.qualenor.multispace.filemanager.util.ImageLoader
import com.qualenor.multispace.filemanager.viewmodel.FileItem
import com.qualenor.multispace.filemanager.viewmodel.isFileType
import com.qualenor.multispace.filemanager.widget.SwipeRevealLayout
import adapter.BaseViewHolder
import adapter.ItemAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import res.AppResources
import res.R

/**
 * The list mode of the file screens: one row per file, swiped left to reveal rename, export and
 * delete. Every row reports to the same tracker, so only one row stays open.
 */
internal class FileListAdapter(
    var onClickView: ((FileItem) -> Unit)? = null,
    var onClickRename: ((FileItem) -> Unit)? = null,
    var onExport: ((FileItem) -> Unit)? = null,
    var onClickDelete: ((FileItem) -> Unit)? = null,
    val viewState: SwipeRevealLayout.SingleTracker = SwipeRevealLayout.SingleTracker(),
) : ItemAdapter<FileItem, BaseViewHolder>(R.layout.item_file_list, null) {

    /**
     * Has no effect on rows already on screen until they rebind.
     */
    var selectionMode: Boolean = false

    /** Absolute paths, compared with item.file's absolute path. */
    var selectedPaths: Set<String> = emptySet()

    /**
     * The pattern and the default locale are fixed when the adapter is built; 1 May 2024 prints as
     * 2024/05/01.
     */
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())

    override fun convert(helper: BaseViewHolder, item: FileItem) {
        helper.setText(AppResources.Ids.tvName, item.name)
        helper.setText(AppResources.Ids.tvDate, dateFormat.format(Date(item.lastModified)))
        helper.setText(AppResources.Ids.tvSize, Formatter.formatShortFileSize(helper.itemView.context, item.size))

        // Images and videos load the file itself, with their placeholder as the fallback, and
        // every other file loads only the generic placeholder. If both checks match, the video
        // placeholder wins and the load runs with isVideo true.
        val isImage = isFileType(item.file, "IMG")
        val isVideo = isFileType(item.file, "VIDEO")
        val placeholder = if (isVideo) AppResources.Drawables.videoPlaceholder
        else if (isImage) AppResources.Drawables.imagePlaceholder
        else AppResources.Drawables.filePlaceholder
        val icon: ImageView = helper.getView(AppResources.Ids.ivFileIcon)
        ImageLoader.loadImage(icon, if (isImage || isVideo) item.file else placeholder, isVideo, placeholder)

        updateSelectionOverlay(helper, item, selectionMode, selectedPaths)

        val swipe: SwipeRevealLayout = helper.getView(R.id.swipe_layout)
        swipe.tracker = viewState
        // A recycled row may still be open from the file it showed before.
        swipe.setOffset(0)

        // A row tap goes straight to onClickView and does not close a row that is open.
        helper.getView<View>(R.id.ll_row).setOnClick { onClickView?.invoke(item) }
        helper.getView<View>(R.id.tv_action_rename).setOnClick { closeThen(item, onClickRename) }
        helper.getView<View>(R.id.tv_action_export).setOnClick { closeThen(item, onExport) }
        helper.getView<View>(R.id.tv_action_delete).setOnClick { closeThen(item, onClickDelete) }
    }

    private fun closeThen(item: FileItem, action: ((FileItem) -> Unit)?) {
        // The open row snaps shut before the action runs. When the action is null, the row still
        // closes and nothing else happens.
        viewState.closeOpenLayout(animated = false)
        action?.invoke(item)
    }
}
