/*
 * Draws the selection marker on a file row. The marker shows only in selection mode, and it is
 * checked when the file's absolute path is in the selected set.
 */
package filelist

import android.view.View
import android.widget.ImageView

import res.AppResources

import adapter.BaseViewHolder

import com.qualenor.multispace.filemanager.viewmodel.FileItem

fun bindItemSelection(helper: BaseViewHolder, item: FileItem, selectionMode: Boolean, selectedPaths: Set<String>) {
    updateSelectionOverlay(helper, item, selectionMode, selectedPaths)
}

fun updateSelectionOverlay(helper: BaseViewHolder, item: FileItem, selectionMode: Boolean, selectedPaths: Set<String>) {
    val overlay: ImageView = helper.getView(AppResources.Ids.ivSelect)
    overlay.setVisibility(if (selectionMode) View.VISIBLE else View.GONE)

    // Matching uses absolute paths, so a set that holds relative paths never matches.
    val isSelected = (selectedPaths.contains(item.file.getAbsolutePath()))
    overlay.setBackgroundResource(if (isSelected) AppResources.Drawables.selectedBackground else AppResources.Drawables.unselectedBackground)
    // Passing 0 clears the check image on unselected rows.
    overlay.setImageResource(if (isSelected) AppResources.Drawables.checkIcon else 0)
}
