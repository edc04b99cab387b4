/*
 * Builds a full-screen translucent dialog that shows a preview of one file beside three action
 * buttons, positioned next to a tapped view. The constructor inflates the layout, configures the
 * window, fills the preview from the FileItem and wires every click. Callers then attach action
 * callbacks through the chained setters and call showAtAnchor, which places the popup and shows
 * the dialog. Each action button dismisses the dialog before running its callback, taps on the
 * dismiss area close it without one, and dismissIfShowing closes it from outside.
 */
package com.qualenor.multispace.filemanager.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import app.language.updateResourceData
import com.pelredex.base.utils.setOnClick
import com.hjq.shape.layout.ShapeLinearLayout
import com.draratra.trace.android.autotrack.aop.DraraTraAutoTrackHelper
import com.draratra.trace.android.sdk.DraraTraInstrumented
import com.qualenor.multispace.filemanager.util.ImageLoader
import com.qualenor.multispace.filemanager.util.VideoDurationLoader
import com.qualenor.multispace.filemanager.viewmodel.FileItem
import com.qualenor.multispace.filemanager.viewmodel.FileTypes
import res.AppResources

class FileQuickActionsDialog(context: Context, private val fileItem: FileItem) {
    val contentRoot: View = LayoutInflater.from(context).inflate(AppResources.Layouts.dialog_file_quick_actions, null)
    val dismissArea: View = contentRoot.findViewById(AppResources.Ids.dismiss_area)
    val popupView: View = contentRoot.findViewById(AppResources.Ids.popup_view)
    val headerView: View = contentRoot.findViewById(AppResources.Ids.header_view)
    /**
     * The translucent no-title theme gives a frameless window; init then clears the dim and makes
     * the background transparent, so only the popup stands out over the screen.
     */
    val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
    private var onPrimaryAction: (() -> Unit)? = null
    private var onSecondaryAction: (() -> Unit)? = null
    private var onTertiaryAction: (() -> Unit)? = null

    init {
        dialog.setContentView(contentRoot)
        dialog.window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Lets the window lay out past the screen decorations; showAtAnchor works in screen
            // coordinates and uses them directly as margins inside this window.
            addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog.setCanceledOnTouchOutside(true)

        // fileItem is a val, so the preview is filled once here and never rebound.
        bindItem()
        popupView.setOnClickListener { onPopupClicked(it) }
        dismissArea.setOnClick { onDismissClicked() }
        contentRoot.findViewById<View>(AppResources.Ids.action_primary).setOnClick { onPrimaryActionClicked() }
        contentRoot.findViewById<View>(AppResources.Ids.action_secondary).setOnClick { onSecondaryActionClicked() }
        contentRoot.findViewById<View>(AppResources.Ids.action_tertiary).setOnClick { onTertiaryActionClicked() }
    }

    /**
     * Images and videos share the media colours and pass the file itself to the image loader; all
     * other files get the media-free colours and the generic file drawable. The placeholder checks
     * video first, so a file matching both tests gets the video placeholder.
     */
    private fun bindItem() {
        val isImage = FileTypes.matches(fileItem.file, "IMG")
        val isVideo = FileTypes.matches(fileItem.file, "VIDEO")

        val backgroundColorId = if (isImage || isVideo) {
            AppResources.Colors.preview_bg_media
        } else {
            AppResources.Colors.preview_bg_file
        }
        val borderColorId = if (isImage || isVideo) {
            AppResources.Colors.preview_border_media
        } else {
            AppResources.Colors.preview_border_file
        }

        contentRoot.findViewById<ShapeLinearLayout>(AppResources.Ids.preview_container)?.apply {
            updateResourceData(
                shapeSolidColor = backgroundColorId,
                shapeStrokeColor = borderColorId
            )
        }

        val placeholderResId = when {
            isVideo -> AppResources.Drawables.ic_placeholder_video
            isImage -> AppResources.Drawables.ic_placeholder_image
            else -> AppResources.Drawables.ic_placeholder_file
        }

        ImageLoader.loadImage(
            contentRoot.findViewById(AppResources.Ids.preview_image),
            if (isImage || isVideo) fileItem.file else contentRoot.context.getDrawable(AppResources.Drawables.ic_placeholder_file),
            isVideo,
            placeholderResId
        )

        contentRoot.findViewById<View>(AppResources.Ids.play_icon).visibility = if (isVideo) View.VISIBLE else View.GONE

        val videoDurationView = contentRoot.findViewById<TextView>(AppResources.Ids.video_duration)
        videoDurationView.visibility = if (isVideo) View.VISIBLE else View.GONE
        // Only videos get a duration; for anything else the tag and text are cleared so the label
        // is left empty.
        if (isVideo) {
            VideoDurationLoader.bind(videoDurationView, fileItem.file)
        } else {
            videoDurationView.tag = null
            videoDurationView.text = ""
        }

        // Gives a short rounded size, for example about 1.5 kB for 1536 bytes.
        contentRoot.findViewById<TextView>(AppResources.Ids.file_size).text =
            Formatter.formatShortFileSize(contentRoot.context, fileItem.size)
    }

    fun setOnPrimaryAction(callback: () -> Unit): FileQuickActionsDialog {
        onPrimaryAction = callback
        return this
    }

    fun setOnSecondaryAction(callback: () -> Unit): FileQuickActionsDialog {
        onSecondaryAction = callback
        return this
    }

    fun setOnTertiaryAction(callback: () -> Unit): FileQuickActionsDialog {
        onTertiaryAction = callback
        return this
    }

    fun showAtAnchor(anchor: View) {
        // UNSPECIFIED specs let the popup take its natural size, since it has not been laid out
        // yet when this runs.
        popupView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popupWidth = popupView.measuredWidth
        val popupHeight = popupView.measuredHeight
        val menuHeight = headerView.measuredHeight
        val dimenEdge = anchor.resources.getDimensionPixelSize(AppResources.Dimens.popup_edge_margin)
        val metrics = anchor.resources.displayMetrics
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels

        val anchorLocation = IntArray(2)
        anchor.getLocationOnScreen(anchorLocation)
        val anchorCenterX = anchorLocation[0] + anchor.width / 2
        val anchorCenterY = anchorLocation[1] + anchor.height / 2

        var x = anchorCenterX - popupWidth / 2
        // Only the header's height is used here, so the header row is centred on the anchor's
        // centre and the rest of the popup extends below it.
        var y = anchorCenterY - menuHeight / 2

        // Example: screen 1080, popup 600, margin 32, anchor centre 1000 gives x = 700; 700 + 600
        // + 32 > 1080, so x = 1080 − 600 − 32 = 448. If the popup is wider than the screen minus
        // both margins, the left check runs last and wins, so it overflows on the right.
        if (x + popupWidth + dimenEdge > screenWidth) {
            x = screenWidth - popupWidth - dimenEdge
        }
        if (x < dimenEdge) {
            x = dimenEdge
        }

        // Clamping uses the full popup height, so near the bottom the popup moves up and the
        // header no longer lines up with the anchor.
        if (y + popupHeight + dimenEdge > screenHeight) {
            y = screenHeight - popupHeight - dimenEdge
        }
        if (y < dimenEdge) {
            y = dimenEdge
        }

        // The cast requires popupView's parent to be a FrameLayout; the margins place it from the
        // top-left corner of that parent.
        val layoutParams = popupView.layoutParams as FrameLayout.LayoutParams
        layoutParams.leftMargin = x
        layoutParams.topMargin = y
        popupView.layoutParams = layoutParams

        dialog.show()
    }

    fun dismissIfShowing() {
        // Does nothing when the dialog is not showing.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    // Consumes taps on the popup itself.
    @DraraTraInstrumented
    private fun onPopupClicked(view: View) {
        DraraTraAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onDismissClicked() {
        dialog.dismiss()
    }

    private fun onPrimaryActionClicked() {
        // The dialog is dismissed before the callback runs; if no callback was set, the tap only
        // closes the dialog.
        dialog.dismiss()
        onPrimaryAction?.invoke()
    }

    private fun onSecondaryActionClicked() {
        dialog.dismiss()
        onSecondaryAction?.invoke()
    }

    private fun onTertiaryActionClicked() {
        dialog.dismiss()
        onTertiaryAction?.invoke()
    }
}
