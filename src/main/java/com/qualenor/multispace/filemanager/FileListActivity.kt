/*
 * Shows a filterable list of files, either as a three-column grid or as a swipeable list. It also
 * lets the user add, open, rename, delete and export files. onCreate reads the filter, title,
 * source paths and upload flag from the intent extras. It then builds the chips, title and
 * RecyclerView, and asks FileListViewModel to load; each value of its pages feeds the adapter of
 * the current mode. Rename and delete go through dialogs into view-model calls that report a
 * Boolean. Adding runs from a bottom sheet to the system document chooser, then to
 * UploadFileImporter, which copies the files, optionally deletes the originals, and reloads the
 * list. Export may need a storage permission, so the file waits in pendingExportFile until the
 * permission result comes back.
 */
package com.qualenor.multispace.filemanager

import res.AppResources
import app.binding.FileListBinding
import app.language.setFormattedText
import app.space.trace.EventTracker
import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.model.ImageInfo
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.JsonUtils
import com.pelredex.base.utils.setOnClick
import com.hjq.shape.view.ShapeTextView
import com.solvizo.dialog.CommonDialog
import com.evdetro.docviewer.DocViewerActivity
import docviewer.DocViewerConfig
import docviewer.DocumentType
import com.qualenor.multispace.filemanager.dialog.AddFileBottomSheet
import com.qualenor.multispace.filemanager.dialog.FileQuickActionsDialog
import com.qualenor.multispace.filemanager.dialog.RenameFileSheet
import com.qualenor.multispace.filemanager.dialog.exportLocalFile
import com.qualenor.multispace.filemanager.viewmodel.FileItem
import com.qualenor.multispace.filemanager.viewmodel.FileListViewModel
import com.qualenor.multispace.filemanager.viewmodel.FileTypes
import com.qualenor.multispace.filemanager.widget.SwipeRevealLayout
import com.qualenor.multispace.utils.ToastUtils2
import com.qualenor.multispace.utils.ToastUtils2.ToastType
import filelist.FileGridAdapter
import filelist.FileListAdapter
import java.io.File

class FileListActivity : BaseMVVMActivity<FileListBinding, FileListViewModel>() {

    /**
     * One tracker is shared by the list adapter and the outside-touch listener. Filter changes and
     * mode toggles call it to close whichever swipe row is open.
     */
    private val swipeViewState = SwipeRevealLayout.SingleTracker()
    private val touchListener = SwipeRevealLayout.CloseOnOutsideTouch(swipeViewState)

    /**
     * Lazy, so each is built once and reused. refreshList can only remove the decoration it added
     * earlier because it is the same instance.
     */
    private val gridDecoration by lazy { createGridDecoration() }
    private val gridAdapter by lazy { createGridAdapter() }
    private val listAdapter by lazy { createListAdapter() }

    /**
     * Launchers must be registered before the activity is started, which is why they are field
     * initializers rather than calls made later.
     */
    private val permissionLauncher = registerForActivityResult(RequestPermission()) { granted -> onPermissionResult(granted) }
    private val activityLauncher = registerForActivityResult(StartActivityForResult()) { a -> onActivityResult(a) }

    private var gridMode = true
    /**
     * Holds one of "ALL", "IMG", "VIDEO" or "DOCUMENTS", or whatever type the intent supplied. The
     * chips, updateTitle and the view model's load and changeType all read it.
     */
    private var selectedFilter = "ALL"
    private var paths: List<String> = ArrayList()
    private var title = ""
    private var canShowUpload: Boolean = false

    /**
     * Set only while a storage permission request is in flight, and cleared as soon as the result
     * arrives.
     */
    private var pendingExportFile: File? = null

    private var chipsInitialized = false

    companion object {
        const val EXTRA_TYPE = "extra_type"
        const val EXTRA_PATHS = "extra_paths"
        const val EXTRA_TITLE = "extra_title"
        const val KEY_CAN_SHOW_UPLOAD = "IS_CAN_SHOW_UPLOAD"
        const val EXTRA_OPEN_ADD = "extra_open_add"

        fun start(
            context: Context,
            type: String,
            paths: List<String>,
            title: String = "",
            needCheched: Boolean = false,
            isOpenAdd: Boolean = false,
        ) {
            context.startActivity(creator.getIntent(context, type, paths, title, needCheched, isOpenAdd))
        }
    }

    /** Builds the screen's intent for a caller that starts it itself. */
    object creator {
        /**
         * The paths list travels as a JSON string, which onCreate turns back into a list with
         * JsonUtils.parseList. scanUrl is stored under EXTRA_TYPE and becomes the initial filter.
         */
        fun getIntent(
            context: Context,
            scanUrl: String,
            sourcePaths: List<String>,
            title: String = "",
            needCheched: Boolean = false,
            isOpenAdd: Boolean = false,
        ): Intent = Intent(context, FileListActivity::class.java).also {
            it.putExtra(EXTRA_TYPE, scanUrl)
            it.putExtra(EXTRA_PATHS, JsonUtils.toJson(sourcePaths))
            it.putExtra(EXTRA_TITLE, title)
            it.putExtra(KEY_CAN_SHOW_UPLOAD, needCheched)
            it.putExtra(EXTRA_OPEN_ADD, isOpenAdd)
        }
    }

    override fun statusBarColorRes(): Int = AppResources.Colors.statusBarBackground

    override fun initData() {}

    override fun createBinding(): FileListBinding =
        FileListBinding.inflate(LayoutInflater.from(this), null, false)

    override fun viewModelClass(): Class<FileListViewModel> = FileListViewModel::class.java

    /**
     * The extras must be read before the setup calls, because setupFilterChips and updateTitle
     * depend on selectedFilter and title. refreshList attaches an adapter before the first page is
     * observed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectedFilter = intent?.getStringExtra(EXTRA_TYPE) ?: "ALL"
        title = intent?.getStringExtra(EXTRA_TITLE) ?: ""
        paths = JsonUtils.parseList(intent?.getStringExtra(EXTRA_PATHS), String::class.java)
        canShowUpload = intent?.getBooleanExtra(KEY_CAN_SHOW_UPLOAD, false) ?: false

        binding.btnAddFile.isVisible = canShowUpload
        setupToolbarListeners()
        setupFilterChips()
        updateTitle()
        refreshList()

        // The observer is tied to this activity's lifecycle, and each emitted list goes to
        // updateFileList through submitFiles.
        viewModel?.run {
            pages.observe(
                this@FileListActivity,
                ::submitFiles,
            )
            load(selectedFilter, paths)
        }

        binding.btnAddFile.setOnClick { onAddClick(it) }
        // The add sheet opens automatically only on first creation, not after recreation. post
        // defers the click until the button has been attached to the window.
        if (savedInstanceState == null &&
            intent?.getBooleanExtra(EXTRA_OPEN_ADD, false) == true
        ) {
            binding.btnAddFile.post { triggerAddClick() }
        }
    }

    override fun onResume() {
        super.onResume()
        if (canShowUpload) {
            EventTracker.instance.viewLocalDoc()
        }
    }

    private fun onAddClick(it: View) {
        if (canShowUpload) {
            EventTracker.instance.clickLocalDoc("add")
        }
        AddFileBottomSheet()
            .setOnFilesSelected { types -> onFilesPicked(types ?: arrayOf("*/*")) }
            .show(supportFragmentManager, "AddFileBottomSheet")
    }

    private fun onFilesPicked(types: Array<String>) {
        launchFileChooser(activityLauncher, types)
    }

    private fun triggerAddClick() {
        binding.btnAddFile.performClick()
    }

    private fun onExportRequested(item: FileItem) {
        exportFile(item.file)
    }

    /**
     * Tapping the chip that is already selected does nothing. Otherwise the filter changes, any
     * open swipe row is closed, the view model reloads for the new type, and every chip is
     * repainted.
     */
    private fun onFilterClick(
        filter: String,
        chips: List<Pair<ShapeTextView, String>>,
        view: View
    ) {
        if (selectedFilter == filter) return
        selectedFilter = filter
        swipeViewState.closeOpenLayout(false)
        viewModel?.changeType(filter)
        updateChipColors(chips)
    }

    /**
     * Flips between grid and list. refreshList then rebuilds the RecyclerView from the current
     * pages value, so nothing is reloaded.
     */
    private fun onViewToggleClick(view: View) {
        if (canShowUpload) {
            EventTracker.instance.clickLocalDoc("check")
        }
        gridMode = !gridMode
        swipeViewState.closeOpenLayout(false)
        refreshList()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onGridLongPress(item: FileItem, anchor: View) {
        FileQuickActionsDialog(this, item)
            .setOnPrimaryAction { handleRename(item) }
            .setOnSecondaryAction { exportFile(item.file) }
            .setOnTertiaryAction { handleDelete(item) }
            .showAtAnchor(anchor)
    }

    /**
     * The chip row appears only when the screen was opened with "ALL"; a screen opened for a
     * specific type keeps that type fixed. Every chip's click handler gets the full chip list so
     * that all of them can be repainted.
     */
    private fun setupFilterChips() {
        val isAll = selectedFilter == "ALL"
        binding.llChipRow.isVisible = isAll
        if (!isAll) return
        if (chipsInitialized) return
        chipsInitialized = true
        val chips = listOf(
            binding.chipAll to "ALL",
            binding.chipImg to "IMG",
            binding.chipVideo to "VIDEO",
            binding.chipDocuments to "DOCUMENTS"
        )
        chips.forEach { (chip, f) ->
            chip.setOnClick { onFilterClick(f, chips, it) }
        }
        updateChipColors(chips)
    }

    private fun setupToolbarListeners() {
        binding.ivBack.setOnClick { onBackClick(it) }
        binding.ivViewToggle.setOnClick { onViewToggleClick(it) }
    }

    /**
     * Nothing is deleted until the user confirms in the dialog, which then calls
     * onDeleteConfirmed.
     */
    fun handleDelete(item: FileItem) {
        CommonDialog().apply {
            title = this@FileListActivity.getString(AppResources.StringRes.deleteFileTitle)
            message = this@FileListActivity.getString(AppResources.StringRes.deleteFileMessage, item.name)
            description = this@FileListActivity.getString(AppResources.StringRes.deleteFileDesc)
            confirmCallback = { onDeleteConfirmed(item) }
        }.show(supportFragmentManager, "FileListDeleteConfirmDialog")
    }

    fun handleRename(item: FileItem) {
        RenameFileSheet.create(item.name).withCallback {
            renameFile(item, it)
        }.show(supportFragmentManager, "RenameFileSheet")
    }

    private fun submitFiles(list: List<FileItem>) {
        updateFileList(list)
    }

    /**
     * The preview receives every file from sortedFiles, not just the one tapped, so the user can
     * swipe between them. If the tapped file is third in that list, the index is 2. If it is not
     * found, indexOfFirst returns -1 and the preview starts at 0. An empty list shows the
     * unsupported-type toast instead.
     */
    private fun openImagePreview(c: FileItem) {
        val current = viewModel?.sortedFiles().orEmpty()
        if (current.isEmpty()) {
            ToastUtils2.show(
                this,
                getString(AppResources.StringRes.unsupportedFileType),
                ToastType.NORMAL
            )
            return
        }
        val infos = current.map { toImageInfo(it) }
        val index = current.indexOfFirst { it.file == c.file }.takeIf { it >= 0 } ?: 0
        ImagePreview.instance
            .with(this)
            .setMediaInfoList(infos)
            .setIndex(index)
            .setShowDownButton(false)
            .setShowCloseButton(true)
            .start()
    }

    /**
     * The document type comes from the file path; a path that DocumentType cannot map shows the
     * unsupported toast. Text and title reuse the status bar color, and the viewer's menu is
     * turned off.
     */
    private fun openDocument(c: FileItem) {
        val docType = DocumentType.fromPath(c.file.absolutePath)
        if (docType == null) {
            ToastUtils2.show(
                this,
                getString(AppResources.StringRes.unsupportedFileType),
                ToastType.NORMAL
            )
            return
        }
        val textColor = ContextCompat.getColor(this, AppResources.Colors.statusBarBackground)
        val bgColor = ContextCompat.getColor(this, AppResources.Colors.contentBackground)
        val config = DocViewerConfig(
            type = docType,
            title = c.name,
            textColor = textColor,
            titleColor = textColor,
            backgroundColor = bgColor,
            loadingBgColor = bgColor,
            showMenu = false,
        )

        DocViewerActivity.startFromFile(this, config)
    }

    /**
     * Existence is checked first, because the file may have been removed since the list loaded.
     * Images and videos share one preview, documents go to the document viewer, and any other file
     * gets a toast.
     */
    private fun openFile(c: FileItem) {
        val file = c.file
        if (!file.exists()) {
            ToastUtils2.show(
                this,
                getString(AppResources.StringRes.fileNotExist),
                ToastType.NORMAL
            )
            return
        }

        when {
            FileTypes.isImage(file) || FileTypes.isVideo(file) -> openImagePreview(c)

            FileTypes.isDocument(file) -> openDocument(c)

            else -> {
                ToastUtils2.show(
                    this,
                    getString(AppResources.StringRes.unsupportedFileType),
                    ToastType.NORMAL
                )
            }
        }
    }

    /**
     * The absolute path is passed as both arguments to the ImageInfo factory, with videos built by
     * createVideo so the preview plays them.
     */
    private fun toImageInfo(item: FileItem): ImageInfo {
        val path: String = item.file.absolutePath
        return if (FileTypes.isVideo(item.file)) {
            ImageInfo.createVideo(path, path)
        } else {
            ImageInfo.createImage(path, path)
        }
    }

    /**
     * The grid has no inline actions: a long press opens FileQuickActionsDialog, which offers
     * rename, export and delete.
     */
    private fun createGridAdapter() = FileGridAdapter(
        clickListener = ::openFile,
        longClickListener = ::onGridLongPress,
    )

    /**
     * The list adapter gets the shared swipe state so that only one row stays revealed at a time.
     */
    private fun createListAdapter() = FileListAdapter(
        onClickView = ::openFile,
        onClickRename = ::handleRename,
        onExport = ::onExportRequested,
        onClickDelete = ::handleDelete,
        viewState = swipeViewState,
    )

    /**
     * An empty list hides the RecyclerView and shows the empty-state layout instead.
     */
    private fun updateFileList(list: List<FileItem>) {
        val empty = list.isEmpty()
        binding.llEmpty.isVisible = empty
        binding.rvFiles.isVisible = !empty
        // Only the adapter of the current mode gets new items. The other adapter is filled from
        // pages.value when the user toggles to it.
        val adapter = if (gridMode) gridAdapter else listAdapter
        adapter.setList(list)
    }

    /**
     * For each chip, the selected or normal solid, stroke and text colors are chosen by comparing
     * it with selectedFilter. intoBackground applies the builder's changes to the chip.
     */
    private fun updateChipColors(chips: List<Pair<ShapeTextView, String>>) {
        chips.forEach { (chip, filter) ->
            val selected = selectedFilter == filter
            val shapeDrawableBuilder = chip.shapeDrawableBuilder
            shapeDrawableBuilder.setSolidColor(
                getColor(
                    if (selected) AppResources.Colors.chipSelectedSolid
                    else android.R.color.transparent
                )
            )
            shapeDrawableBuilder.setStrokeColor(
                getColor(
                    if (selected) AppResources.Colors.chipSelectedStroke
                    else AppResources.Colors.chipNormalStroke
                )
            )
            shapeDrawableBuilder.intoBackground()
            chip.setTextColor(
                getColor(
                    if (selected) AppResources.Colors.chipSelectedText
                    else AppResources.Colors.chipNormalText
                )
            )
        }
    }

    /**
     * An explicit title from the intent takes priority. Otherwise the filter picks the resource,
     * and any unknown type falls back to the all-files title.
     */
    private fun updateTitle() {
        if (title.isNotEmpty()) {
            binding.tvTitle.text = title
            return
        }
        val titleRes = when (selectedFilter) {
            "IMG" -> AppResources.StringRes.titleImages
            "VIDEO" -> AppResources.StringRes.titleVideos
            "DOCUMENTS" -> AppResources.StringRes.titleDocuments
            else -> AppResources.StringRes.titleAllFiles
        }
        binding.tvTitle.setFormattedText(titleRes)
    }

    /**
     * The touch listener and decoration are removed first so that repeated toggles never stack
     * them. The touch listener is added only in list mode, since the swipe rows exist only there.
     * The list is a copy of pages.value, or empty before the first load.
     */
    private fun refreshList() {
        val list = (viewModel?.pages?.value ?: listOf()).toMutableList()
        binding.ivViewToggle.setImageResource(
            if (gridMode) AppResources.Drawables.icGridMode
            else AppResources.Drawables.icListMode,
        )

        binding.rvFiles.run {
            removeOnItemTouchListener(touchListener)
            removeItemDecoration(gridDecoration)
            if (gridMode) {
                layoutManager = GridLayoutManager(this@FileListActivity, 3)
                addItemDecoration(gridDecoration)
                adapter = gridAdapter
                gridAdapter.setList(list)
            } else {
                layoutManager = LinearLayoutManager(this@FileListActivity)
                adapter = listAdapter
                addOnItemTouchListener(touchListener)
                listAdapter.setList(list)
            }
        }
    }

    /**
     * Gives every column the same total inset so that the three cells stay equal width. With a
     * spacing of 12 px: column 0 gets left 0 and right 8, column 1 gets left 4 and right 4, and
     * column 2 gets left 8 and right 0. spanCount must match the 3 used by GridLayoutManager in
     * refreshList.
     */
    class GridSpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {

        private val horizontalSpacing = context.resources.getDimensionPixelSize(AppResources.Dimens.gridSpacing)
        private val verticalSpacing = context.resources.getDimensionPixelSize(AppResources.Dimens.gridSpacing)
        private val spanCount = 3

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return

            // Share the horizontal spacing evenly between the columns
            val column = position % spanCount
            outRect.left = horizontalSpacing * column / spanCount
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount
            // Only cells from the second row on get a top gap, so the first row sits flush with
            // the top.
            if (position >= spanCount) {
                outRect.top = verticalSpacing
            }
        }
    }

    private fun createGridDecoration() = GridSpacingDecoration(this)

    /**
     * The copy runs in lifecycleScope, and onResult reports the URIs that were copied along with
     * the number that failed.
     */
    private fun importUris(uris: List<Uri>, onDone: () -> Unit) {
        UploadFileImporter.instance.copy(applicationContext, uris, lifecycleScope, onResult = { copied, failed ->
            onCopyResult(onDone, copied, failed)
        })
    }

    /**
     * If any file failed, a short toast is shown. onDone runs before the dialog, so the spinner
     * hides and the list reloads even when the user declines. If nothing was copied, the dialog to
     * delete the originals is skipped.
     */
    private fun onCopyResult(onDone: () -> Unit, copied: List<Uri>, failed: Int) {
        if (failed > 0) {
            Toast.makeText(
                this,
                AppResources.StringRes.someFilesImportFailed,
                Toast.LENGTH_SHORT,
            ).show()
        }

        onDone()
        if (copied.isEmpty()) return

        CommonDialog().apply {
            title = this@FileListActivity.getString(AppResources.StringRes.deleteOriginalTitle)
            message = this@FileListActivity.getString(AppResources.StringRes.deleteOriginalMessage)
            description = this@FileListActivity.getString(AppResources.StringRes.deleteOriginalDesc)
            confirmCallback = {
                deleteOriginalFiles(copied, onDone)
            }
        }.show(
            supportFragmentManager,
            "AddFileDeleteOriginalDialog",
        )
    }

    /**
     * onDone runs again after the deletion, which reloads the list a second time.
     */
    private fun deleteOriginalFiles(copied: List<Uri>, onDone: () -> Unit) {
        UploadFileImporter.instance.deleteOrigins(this, copied, lifecycleScope) { onDone() }
    }

    /**
     * exportLocalFile is given a block that this code uses to request storage permission. That
     * block remembers the file so the export can be retried after the grant.
     */
    private fun exportFile(source: File) {
        if (canShowUpload) {
            EventTracker.instance.clickLocalDoc("export")
        }
        exportLocalFile(this, source, lifecycleScope) {
            requestStoragePermission(source)
        }
    }

    private fun requestStoragePermission(source: File) {
        pendingExportFile = source
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * The pending file is cleared before anything else so it is used at most once. A result that
     * arrives with no pending file is ignored. On a grant, the export is retried with no
     * permission block; on a denial, the operation-failed toast is shown.
     */
    private fun onPermissionResult(isGranted: Boolean) {
        val pending = pendingExportFile
        pendingExportFile = null
        val file = pending ?: return
        if (isGranted) {
            exportLocalFile(this, file, lifecycleScope)
            return
        }
        ToastUtils2.show(this, getString(AppResources.StringRes.operationFailed), ToastType.NORMAL)
    }

    private fun onActivityResult(activityResult: ActivityResult) {
        handleActivityResult(activityResult.resultCode, activityResult.data)
    }

    /**
     * Any failure to launch, such as a device with no document picker, is only printed and the
     * chooser does not open.
     */
    private fun launchFileChooser(launcher: ActivityResultLauncher<Intent>, types: Array<String>) {
        val intent = UploadFileImporter.instance.createOpenDocumentIntent(types)
        try {
            launcher.launch(intent)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * A cancelled chooser or missing data is ignored, as is a result with no URIs. The loading
     * view stays visible until the import's onDone hides it and reloads with the current filter
     * and paths.
     */
    private fun handleActivityResult(resultCode: Int, data: Intent?) {
        if (resultCode != RESULT_OK || data == null) return
        val uris = UploadFileImporter.instance.getUrisFromData(data)
        if (uris.isEmpty()) return
        binding.loading.isVisible = true
        importUris(uris) {
            binding.loading.isVisible = false
            viewModel?.load(selectedFilter, paths)
        }
    }

    /**
     * The view model reports success as a Boolean, and only a failure produces a toast.
     */
    fun renameFile(c: FileItem, newName: String) {
        viewModel?.renameFile(c, newName) { showFailureToast(it) }
    }

    private fun showFailureToast(success: Boolean) {
        if (!success) {
            ToastUtils2.show(
                this,
                getString(AppResources.StringRes.operationFailed),
                ToastType.NORMAL,
            )
        }
    }

    /**
     * The view model reports success as a Boolean, and only a failure produces a toast.
     */
    fun onDeleteConfirmed(c: FileItem) {
        viewModel?.deleteFile(c) { onDeleteResult(it) }
    }

    private fun onDeleteResult(success: Boolean) {
        if (!success) {
            ToastUtils2.show(
                this,
                getString(AppResources.StringRes.operationFailed),
                ToastType.NORMAL,
            )
        }
    }
}
