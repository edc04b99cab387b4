/*
 * Shows the locally scanned files as a grid or a swipeable list, with a type filter, a
 * multi-select delete mode, a scrolling banner for non-premium users, and per-file open, rename,
 * export and delete actions. reloadFiles loads the scan on an IO thread into files.
 * getFilteredFiles narrows that list by filterType, and updateFileList pushes the result to the
 * adapter that matches isGridMode, along with the empty view and the count label. Edit mode keeps
 * the chosen absolute paths in selectedPaths and reports its on/off state to the parent through
 * fragment results. The banner marquee is a chain of posted runnables plus one animator, and
 * stopMarquee cancels all of it by bumping scrollGeneration.
 */
package com.qualenor.multispace.filemanager

import analytics.DocLocalTracker
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.shinichi.library.ImagePreview
import cc.shinichi.library.model.ImageInfo
import com.pelredex.base.utils.setOnClick
import com.draratra.trace.android.autotrack.aop.FragmentTrackHelper
import com.draratra.trace.android.autotrack.aop.DraraTraAutoTrackHelper
import com.evdetro.docviewer.DocViewerActivity
import com.solvizo.dialog.CommonDialog
import com.qualenor.multispace.filemanager.dialog.FileQuickActionsDialog
import com.qualenor.multispace.filemanager.dialog.RenameFileSheet
import com.qualenor.multispace.filemanager.dialog.exportLocalFile
import com.qualenor.multispace.filemanager.viewmodel.FileItem
import com.qualenor.multispace.filemanager.viewmodel.FileSpaceViewModel
import com.qualenor.multispace.filemanager.viewmodel.FileTypes
import com.qualenor.multispace.filemanager.viewmodel.deleteLocalFiles
import com.qualenor.multispace.filemanager.widget.SwipeRevealLayout
import com.solvizo.setting.PrivacySettingsActivity
import com.qualenor.multispace.utils.AppPrefs
import com.qualenor.multispace.utils.ToastUtils2
import app.binding.ListPageBinding
import docviewer.DocViewerConfig
import docviewer.DocumentType
import filelist.FileGridAdapter
import filelist.FileListAdapter
import java.io.File
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import res.R
import vip.VipManager

class DocLocalFilesFragment : Fragment() {
    companion object {
        /**
         * Pause after the banner is measured and found to overflow, before the first scroll
         * starts.
         */
        const val SHORT_DELAY_MS = 1000L
        /**
         * Pause with the text scrolled to its end before it jumps back and scrolls again.
         */
        const val LONG_DELAY_MS = 3000L
        /**
         * Fragment result key on the parent fragment manager. Its bundle carries EDITING_KEY true
         * on entering edit mode and false on leaving it.
         */
        const val DOC_LOCAL_EDIT_KEY = "doc_local_edit"
        const val EDITING_KEY = "editing"
        const val LOCAL_COUNT_KEY = "doc_local_count"
        const val RELOAD_KEY = "reload"
        fun newInstance(): DocLocalFilesFragment {
            return DocLocalFilesFragment()
        }

        /**
         * Shared by every instance of this fragment for the life of the process, so closing the
         * banner once keeps it hidden on recreated views. updateBanner clears it whenever the user
         * is premium.
         */
        var bannerDismissed = false
    }

    private var binding: ListPageBinding? = null
    /**
     * True while multi-select is active. The view-mode toggle, the filter popup and quick actions
     * all check it and do nothing.
     */
    private var editMode = false
    /**
     * File waiting for the storage permission result. exportFile's permission block sets it and
     * permissionLauncher consumes it.
     */
    private var pendingExportFile: File? = null
    private var itemDecoration: GridSpacingItemDecoration? = null
    private var scrollAnimator: ObjectAnimator? = null
    /**
     * Token for the marquee chain. Each posted step captures the value and quits if stopMarquee
     * has bumped it since, so stale callbacks cannot restart scrolling.
     */
    private var scrollGeneration: Int = 0
    /**
     * Last full scan result in scan order, before filtering. Only reloadFiles and the two delete
     * paths replace it.
     */
    private var files: List<FileItem> = emptyList()
    /**
     * One of ALL, IMG, VIDEO or DOCUMENTS, passed unchanged to FileTypes.matches. getFilterLabel
     * maps any other value to the all label.
     */
    private var filterType: String = "ALL"
    /**
     * Read from preferences once, when the fragment object is built. Each toggle writes the new
     * value back.
     */
    private var isGridMode = AppPrefs.isDocLocalFilesGrid()

    /**
     * Registered as a field initializer, so registration happens before the fragment is created,
     * as the Activity Result API requires.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        val pendingFile = pendingExportFile ?: return@registerForActivityResult
        // Cleared before any other check, so a later permission result cannot export the same file
        // again.
        pendingExportFile = null
        val context = context ?: return@registerForActivityResult
        // A grant that arrives after the fragment is detached is dropped with no toast. Only a
        // denial shows the failure message.
        if (granted && isAdded) {
            exportLocalFile(context, pendingFile, lifecycleScope)
        } else if (!granted) {
            ToastUtils2.show(
                context,
                getString(R.string.file_export_failed_permission),
                ToastUtils2.ToastType.NORMAL
            )
        }
    }

    /**
     * Absolute paths picked in edit mode, kept in insertion order. Cleared on every entry to and
     * exit from edit mode.
     */
    private val selectedPaths = linkedSetOf<String>()

    /**
     * Held as fields so that removeCallbacks can find the exact instances posted earlier.
     */
    private val startMarqueeTask = Runnable { startMarquee() }
    private val resetMarqueeTask = Runnable { resetMarquee() }
    /**
     * Shared by the list adapter and swipeTouchListener, so both act on the same swipe state.
     */
    private val swipeCoordinator = SwipeRevealLayout.SingleTracker()
    /**
     * Attached to the RecyclerView only in list mode. refreshRecyclerView removes it before
     * re-adding, so it is never registered twice.
     */
    private val swipeTouchListener = SwipeRevealLayout.CloseOnOutsideTouch(swipeCoordinator)
    /**
     * A tap on a grid cell opens the file or toggles its selection. The second callback shows the
     * quick-actions popup anchored at the cell.
     */
    private val gridAdapter = FileGridAdapter(
        { onFileClick(it) },
        { item, anchor -> showQuickActions(item, anchor) }
    )
    /**
     * List rows wire rename, export and delete directly, in that order after the tap handler, and
     * take the shared swipe tracker.
     */
    private val listAdapter = FileListAdapter(
        { onFileClick(it) }, { showRenameDialog(it) },
        { exportFile(it) },
        { confirmDeleteFile(it) },
        swipeCoordinator
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // onDestroyView sets binding to null, so every later method reads it through a null check.
        binding = ListPageBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        DocLocalTracker.trackPageShow()
        updateBanner()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onDestroyView() {
        stopMarquee()
        // If the view is torn down mid-selection, the parent is told that edit mode ended, so it
        // is not left in its editing state.
        if (editMode) {
            editMode = false
            parentFragmentManager.setFragmentResult(
                DOC_LOCAL_EDIT_KEY,
                bundleOf(EDITING_KEY to false)
            )
        }
        // Cleared after stopMarquee, because stopMarquee still needs the banner view to remove its
        // callbacks.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When binding is null, only the tracking call runs and setup is skipped.
        val binding = binding ?: run {
            FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
            return
        }
        // Three columns, matching the GridLayoutManager span in refreshRecyclerView. It is created
        // here because it needs resources.
        itemDecoration = GridSpacingItemDecoration(3, resources.getDimensionPixelSize(R.dimen.doc_local_grid_spacing))
        // Sets up the layout and adapter before any data arrives. files stays empty until
        // reloadFiles completes.
        refreshRecyclerView()

        binding.ivViewMode.setOnClick {
            // Ignored in edit mode. Otherwise it flips the layout, saves the choice and rebuilds
            // the RecyclerView with the other adapter.
            if (editMode) return@setOnClick
            DocLocalTracker.trackClick("check")
            isGridMode = !isGridMode
            AppPrefs.setDocLocalFilesGrid(isGridMode)
            refreshRecyclerView()
        }
        binding.ivSelect.setOnClick {
            DocLocalTracker.trackClick("multi")
            enterEditMode()
        }
        binding.tvEditExit.setOnClick { exitEditMode() }
        binding.llSelectAll.setOnClick { toggleSelectAll() }
        binding.tvEditDelete.setOnClick { deleteSelectedFiles() }
        // Leaves edit mode first, so the parent receives editing=false before the tab-switch
        // result.
        binding.llTabApp.setOnClick {
            if (editMode) {
                exitEditMode()
            }
            parentFragmentManager.setFragmentResult(
                "doc_page_tab",
                bundleOf("show_app" to true)
            )
        }
        // The listener returns true for every event, so the banner consumes the whole gesture.
        // Only ACTION_UP triggers an action.
        binding.tvBanner.setOnTouchListener { touchedView: View, event: MotionEvent ->
            onBannerTouched(touchedView, event)
        }
        binding.llFilter.setOnClick { onFilterLayoutClicked(binding, it) }
        binding.vFilterScrim.setOnClick { onFilterScrimClicked(it) }
        // Consumes taps inside the popup so they don't reach the scrim
        binding.llFilterOptions.setOnClickListener { DraraTraAutoTrackHelper.trackViewOnClick(it) }
        binding.tvFilterAll.setOnClick { onFilterAllClicked(it) }
        binding.tvFilterImage.setOnClick { onFilterImageClicked(it) }
        binding.tvFilterVideo.setOnClick { onFilterVideoClicked(it) }
        binding.tvFilterFile.setOnClick { onFilterDocumentsClicked(it) }
        binding.tvFilterLabel.text = buildCountText(0)
        // Passes a check that is true while the list is visible and can still scroll up toward its
        // top.
        setupSwipeRefresh(binding.srlRefresh) {
            binding.rvFiles.isVisible && binding.rvFiles.canScrollVertically(-1)
        }
        // Runs before the files load. reloadFiles calls it again once the data has changed.
        updateBanner()
        reloadFiles()
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * The offset is 0 once the view is gone, so a destroyed view reports not scrolled.
     */
    fun isListScrolled(): Boolean {
        val offset = binding?.rvFiles?.computeVerticalScrollOffset() ?: 0
        return offset > 0
    }

    /**
     * Rebuilds the layout manager and adapter for the current mode and hands the adapter the
     * filtered list. The empty view and count label are left to updateFileList.
     */
    private fun refreshRecyclerView() {
        val binding = binding ?: return
        val filteredFiles = getFilteredFiles()
        binding.ivViewMode.setImageResource(
            if (isGridMode) R.drawable.ic_view_mode_grid else R.drawable.ic_view_mode_list
        )
        // The decoration and swipe listener are always removed before being added back, so
        // repeated toggles never stack them. The decoration is used only in grid mode and the
        // swipe listener only in list mode.
        itemDecoration?.let { binding.rvFiles.removeItemDecoration(it) }
        binding.rvFiles.removeOnItemTouchListener(swipeTouchListener)
        if (isGridMode) {
            binding.rvFiles.layoutManager = GridLayoutManager(requireContext(), 3)
            itemDecoration?.let { binding.rvFiles.addItemDecoration(it) }
            binding.rvFiles.adapter = gridAdapter
            gridAdapter.setList(filteredFiles)
        } else {
            binding.rvFiles.layoutManager = LinearLayoutManager(requireContext())
            binding.rvFiles.adapter = listAdapter
            binding.rvFiles.addOnItemTouchListener(swipeTouchListener)
            listAdapter.setList(filteredFiles)
        }
    }

    private fun startMarquee() {
        binding?.tvBanner?.let { startMarqueeOnView(it) }
    }

    /**
     * Runs after the end-of-scroll pause. It jumps back to the start and posts the next scroll at
     * once, so the marquee loops until stopMarquee.
     */
    private fun resetMarquee() {
        val view = binding?.tvBanner ?: return
        if (view.isAttachedToWindow && view.visibility == View.VISIBLE) {
            resetTextScroll(view)
            view.post(startMarqueeTask)
        }
    }

    /**
     * Captures the generation at start time, not the one taken in scheduleMarquee. Turning off
     * ellipsize and enabling horizontal scrolling lets scrollX reveal the hidden text.
     */
    private fun startMarqueeOnView(view: TextView) {
        if (!view.isAttachedToWindow || view.visibility != View.VISIBLE) return
        val idSnapshot = scrollGeneration
        view.setHorizontallyScrolling(true)
        view.ellipsize = null
        view.scrollTo(0, 0)
        // Posted so that measuring uses the layout that follows the ellipsize change.
        view.post {
            animateMarquee(idSnapshot, view)
        }
    }

    // Scrolls the banner text once from start to end at 30dp per second
    private fun animateMarquee(generation: Int, view: TextView) {
        // Quits if a stop or reschedule happened after the post, or if the banner is hidden or
        // detached.
        if (generation != scrollGeneration || !view.isAttachedToWindow || view.visibility != View.VISIBLE) return
        // availableWidth is the space inside the compound paddings, which include the close icon.
        // distance is how far scrollX must move to show the end of the text.
        val availableWidth = view.width - view.compoundPaddingLeft - view.compoundPaddingRight
        val textWidth = ceil(view.paint.measureText(view.text?.toString() ?: "")).toInt()
        val distance = textWidth - availableWidth
        if (availableWidth > 0 && textWidth > availableWidth) {
            val pxPerSecond = view.resources.displayMetrics.density * 30f
            val animator = ObjectAnimator.ofInt(view, "scrollX", 0, distance)
            // Keeps a steady 30dp per second. For example, 300px at density 2 is 60px/s, giving
            // 5000 ms. Very short overflows get at least 300 ms: 10px at density 3 computes 111
            // ms.
            animator.duration = (distance / pxPerSecond * 1000f).toLong().coerceAtLeast(300L)
            animator.interpolator = LinearInterpolator()
            animator.addListener(object : AnimatorListenerAdapter() {
                // Cancelling also delivers onAnimationEnd. This generation check keeps a cancelled
                // run from scheduling a reset.
                override fun onAnimationEnd(animation: Animator) {
                    if (generation != scrollGeneration) return
                    // Clears the field only if no newer animator has replaced it.
                    if (scrollAnimator === animation) {
                        scrollAnimator = null
                    }
                    view.postDelayed(resetMarqueeTask, LONG_DELAY_MS)
                }
            })
            scrollAnimator = animator
            animator.start()
            return
        }
        // Reached when the text fits or the view has no width yet. It restores the static,
        // ellipsized state.
        resetTextScroll(view)
    }

    private fun onFilterLayoutClicked(b: ListPageBinding, it: View) {
        // Edit mode blocks the filter popup. Otherwise each tap toggles it.
        if (editMode) return
        setFilterPopupVisible(b.flFilterPopup.visibility != View.VISIBLE)
    }

    // A tap on the trailing icon closes the banner, anywhere else opens privacy settings
    private fun onBannerTouched(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                val textView = view as TextView
                // Index 2 of the relative drawables is the end drawable that tintBannerIcon sets.
                val iconDrawable = textView.compoundDrawablesRelative[2]
                val iconWidth = iconDrawable?.bounds?.width() ?: 0
                // Width of the tap zone at the end edge: icon, end padding and drawable padding.
                // For example, 48 + 16 + 8 = 72, so in a 400px-wide LTR banner taps at x ≥ 328
                // close it. In RTL the zone is x ≤ 72.
                val drawableRight = iconWidth.plus(textView.paddingEnd)
                    .plus(textView.compoundDrawablePadding)
                val inIcon =
                    if (textView.layoutDirection == View.LAYOUT_DIRECTION_RTL) event.x <= drawableRight
                    else event.x >= textView.width - drawableRight
                // With no icon (width 0), every tap opens privacy settings.
                if (iconWidth > 0 && inIcon) {
                    DocLocalTracker.trackClick("close_banner")
                    bannerDismissed = true
                    stopMarquee()
                    textView.visibility = View.GONE
                } else {
                    DocLocalTracker.trackClick("banner")
                    PrivacySettingsActivity.start(textView.context)
                }
            }
        }
        return true
    }

    /**
     * Undoes startMarqueeOnView: scrolls back to the start, turns horizontal scrolling off and
     * restores the end ellipsis.
     */
    private fun resetTextScroll(view: TextView) {
        view.scrollTo(0, 0)
        view.setHorizontallyScrolling(false)
        view.ellipsize = TextUtils.TruncateAt.END
    }

    private fun onFilterScrimClicked(it: View) {
        setFilterPopupVisible(false)
    }

    private fun onFilterAllClicked(it: View) {
        setFilterType("ALL")
    }

    private fun onFilterImageClicked(it: View) {
        setFilterType("IMG")
    }

    private fun onFilterVideoClicked(it: View) {
        setFilterType("VIDEO")
    }

    private fun onFilterDocumentsClicked(it: View) {
        setFilterType("DOCUMENTS")
    }

    /**
     * Entry point of the marquee chain. It stops any running cycle, shows the static ellipsized
     * text, then measures on the next frame in checkMarqueeNeeded.
     */
    private fun scheduleMarquee() {
        val view = binding?.tvBanner ?: return
        stopMarquee()
        val idSnapshot = scrollGeneration
        resetTextScroll(view)
        view.post {
            checkMarqueeNeeded(idSnapshot, view)
        }
    }

    private fun checkMarqueeNeeded(generation: Int, view: TextView) {
        // Quits if a later schedule or stop has run, or if the banner is hidden or detached.
        if (generation != scrollGeneration || !view.isAttachedToWindow || view.visibility != View.VISIBLE) return
        val availableWidth = view.width - view.compoundPaddingLeft - view.compoundPaddingRight
        val textWidth = view.paint.measureText(view.text?.toString() ?: "")
        if (availableWidth <= 0) {
            // Not measured yet, try again after layout
            if (!view.isLaidOut) {
                view.post {
                    if (generation == scrollGeneration) {
                        // A retry goes back through scheduleMarquee, which bumps the generation
                        // again. If the view is laid out yet still has no room, nothing is
                        // retried.
                        scheduleMarquee()
                    }
                }
            }
            return
        }
        // If the text fits, the ellipsis stays and no scroll is scheduled.
        if (textWidth <= availableWidth) return
        // Waits SHORT_DELAY_MS, then startMarquee begins the scroll.
        view.postDelayed(startMarqueeTask, SHORT_DELAY_MS)
    }

    private fun stopMarquee() {
        // Bumped first, so every pending post, and the end listener that cancel fires below, sees
        // a mismatch and stops.
        scrollGeneration++
        val view = binding?.tvBanner
        view?.removeCallbacks(startMarqueeTask)
        view?.removeCallbacks(resetMarqueeTask)
        val animator = scrollAnimator
        scrollAnimator = null
        animator?.cancel()
        if (view != null) {
            resetTextScroll(view)
        }
    }

    /**
     * The banner shows only for non-premium users who have not closed it. This runs on resume and
     * after reloads, and starts or stops the marquee to match.
     */
    private fun updateBanner() {
        val binding = binding ?: return
        val isPremium = isPremiumUser()
        // Becoming premium clears the shared dismissal, so the banner shows again if premium later
        // lapses.
        if (isPremium) {
            bannerDismissed = false
        }
        val shouldShow = !isPremium && !bannerDismissed
        binding.tvBanner.visibility = if (shouldShow) View.VISIBLE else View.GONE
        tintBannerIcon(binding.tvBanner)
        if (shouldShow) {
            scheduleMarquee()
        } else {
            stopMarquee()
        }
    }

    private fun isPremiumUser(): Boolean {
        // Any exception from the VIP check counts as not premium, which shows the banner.
        return runCatching { VipManager.getInstance().isVip() }.getOrDefault(false)
    }

    private fun tintBannerIcon(view: TextView) {
        val color = ContextCompat.getColor(view.context, R.color.banner_close_tint)
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // users of the same resource.
        val iconDrawable = ContextCompat.getDrawable(view.context, R.drawable.ic_banner_close)
            ?.mutate()
        iconDrawable?.setTint(color)
        // Re-applied on every updateBanner call, which also resets the intrinsic bounds that the
        // touch handler measures.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, iconDrawable, null)
        view.compoundDrawableTintList = ColorStateList.valueOf(color)
    }

    /**
     * Must be called while the view exists, because viewLifecycleOwner throws otherwise. The
     * coroutine is cancelled with the view. onDone runs on both the unchanged and the updated
     * path, but not after cancellation.
     */
    fun reloadFiles(onDone: (() -> Unit)? = null) {
        viewLifecycleOwner.lifecycleScope.launch {
            val loaded = withContext(Dispatchers.IO) { FileSpaceViewModel.getScannedFiles() }
            val current = files
            // Skips rebinding the adapters when the scan matches what is already shown.
            if (isSameFileList(current, loaded)) {
                onDone?.invoke()
                return@launch
            }
            files = loaded
            updateFileList()
            // Banner visibility is checked again after every real change, before onDone runs.
            updateBanner()
            onDone?.invoke()
        }
    }

    // Same paths, sizes and modification times in the same order
    private fun isSameFileList(
        current: List<FileItem>,
        loaded: List<FileItem>
    ): Boolean {
        // Lists of different sizes differ without touching the files. Otherwise each index is
        // compared, so the same files in a new order count as changed. length and lastModified are
        // read from the file system.
        if (current.size != loaded.size) return false
        for (index in current.indices) {
            val currentFile = current[index].file
            val loadedFile = loaded[index].file
            if (currentFile.absolutePath != loadedFile.absolutePath) return false
            if (currentFile.length() != loadedFile.length()) return false
            if (currentFile.lastModified() != loadedFile.lastModified()) return false
        }
        return true
    }

    /**
     * Pushes the filtered list to the active adapter only. The other adapter receives it on the
     * next refreshRecyclerView.
     */
    private fun updateFileList() {
        val binding = binding ?: return
        val filteredFiles = getFilteredFiles()
        if (isGridMode) {
            gridAdapter.setList(filteredFiles)
        } else {
            listAdapter.setList(filteredFiles)
        }
        // The list and the empty view are opposites: with 0 matches, the list hides and the empty
        // state shows.
        binding.rvFiles.isVisible = filteredFiles.isNotEmpty()
        binding.llFilterEmpty.isVisible = filteredFiles.isEmpty()
        binding.tvFilterLabel.text = buildCountText(filteredFiles.size)
        // Tab counts cover all files, so a data change refreshes them only while the popup is
        // visible. Opening the popup refreshes them as well.
        if (binding.flFilterPopup.visibility == View.VISIBLE) {
            updateFilterTabs()
        }

        // Keeps the select-all widget in step when the shown list changes during selection.
        if (editMode) {
            updateSelectionState()
        }
    }

    private fun getFilteredFiles(): List<FileItem> {
        return files.filter { FileTypes.matches(it.file, filterType) }
    }

    /**
     * Formats the label and count, then shrinks everything from the first '(' to the end to 0.6875
     * size in plain sans-serif. For example, a 9-character result with '(' at index 6 gets both
     * spans on indices 6 to 8. With no '(', the plain string is returned.
     */
    private fun buildCountText(count: Int): CharSequence {
        val countText = getString(R.string.doc_local_count, getFilterLabel(filterType), count)
        val paren = countText.indexOf('(')
        if (paren < 0) return countText
        val spannable = SpannableString(countText)
        spannable.setSpan(
            RelativeSizeSpan(0.6875f), paren, countText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            TypefaceSpan("sans-serif"), paren, countText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * Swipe refresh is allowed only when the popup is closed and edit mode is off, the same rule
     * updateEditModeViews applies. The arrow turns 180° over 150 ms when the popup opens.
     */
    private fun setFilterPopupVisible(visible: Boolean) {
        val binding = binding ?: return
        binding.flFilterPopup.isVisible = visible
        binding.srlRefresh.isEnabled = !visible && !editMode
        binding.ivFilterArrow.animate().rotation(if (visible) 180f else 0f).setDuration(150L).start()
        if (visible) {
            updateFilterTabs()
        }
    }

    /**
     * Each tab shows how many of all files match its own filter, not the current one. The active
     * tab gets the selected color and the medium typeface.
     */
    private fun updateFilterTabs() {
        val binding = binding ?: return
        val selectedColor = binding.root.context.getColor(R.color.filter_tab_selected)
        val unselectedColor = binding.root.context.getColor(R.color.filter_tab_unselected)
        val boldTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        listOf(
            binding.tvFilterAll to "ALL",
            binding.tvFilterImage to "IMG",
            binding.tvFilterVideo to "VIDEO",
            binding.tvFilterFile to "DOCUMENTS"
        ).forEach { (view, filter) ->
            val selected = filter == filterType
            val label = getFilterLabel(filter)
            val count = files.count { FileTypes.matches(it.file, filter) }
            view.text =
                getString(R.string.doc_local_count, label, count)
            view.setTextColor(if (selected) selectedColor else unselectedColor)
            view.typeface = if (selected) boldTypeface else Typeface.DEFAULT
        }
    }

    private fun getFilterLabel(filter: String): String = when (filter) {
        "IMG" -> getString(R.string.doc_local_filter_image)
        "VIDEO" -> getString(R.string.doc_local_filter_video)
        "DOCUMENTS" -> getString(R.string.doc_local_filter_document)
        else -> getString(R.string.doc_local_filter_all)
    }

    /**
     * Closes the popup, then refreshes the adapter, empty view and count label. The selection is
     * left untouched.
     */
    private fun setFilterType(type: String) {
        filterType = type
        setFilterPopupVisible(false)
        updateFileList()
    }

    /**
     * Closes the filter popup first, starts with an empty selection and notifies the parent
     * through DOC_LOCAL_EDIT_KEY.
     */
    private fun enterEditMode() {
        if (editMode) return
        setFilterPopupVisible(false)
        editMode = true
        selectedPaths.clear()
        updateEditModeViews()
        updateSelectionState()
        parentFragmentManager.setFragmentResult(
            DOC_LOCAL_EDIT_KEY,
            bundleOf(EDITING_KEY to true)
        )
    }

    /**
     * Mirrors enterEditMode and drops the selection.
     */
    private fun exitEditMode() {
        if (!editMode) return
        editMode = false
        selectedPaths.clear()
        updateEditModeViews()
        updateSelectionState()
        parentFragmentManager.setFragmentResult(
            DOC_LOCAL_EDIT_KEY,
            bundleOf(EDITING_KEY to false)
        )
    }

    // Leaves edit mode after a batch delete and drops the deleted rows without reloading
    private fun onFilesDeleted(deletedPaths: Set<String>) {
        // Returns early when edit mode is already off; in that case neither files nor the adapter
        // is updated. Otherwise the adapter fields are reset directly and visible rows are patched
        // by hand, so no notifyDataSetChanged runs before the row removals below.
        if (!editMode) return
        editMode = false
        selectedPaths.clear()
        gridAdapter.selectionMode = false
        listAdapter.selectionMode = false
        gridAdapter.selectedPaths = emptySet()
        listAdapter.selectedPaths = emptySet()
        val binding = binding
        if (binding != null) {
            val recyclerView = binding.rvFiles
            // Only on-screen children change here: the check view is hidden and swiping is enabled
            // again. Rows bound later read the reset adapter fields.
            for (i in 0 until recyclerView.childCount) {
                val child = recyclerView.getChildAt(i)
                child.findViewById<View>(R.id.iv_select)?.visibility = View.GONE
                child.findViewById<SwipeRevealLayout>(R.id.swipe_layout)?.swipeEnabled = true
            }
        }
        updateEditModeViews()
        parentFragmentManager.setFragmentResult(
            DOC_LOCAL_EDIT_KEY,
            bundleOf(EDITING_KEY to false)
        )
        // Drops the deleted entries from the source list, so later filters and counts exclude
        // them.
        files = files.filter { !deletedPaths.contains(it.file.absolutePath) }
        val adapter = if (isGridMode) gridAdapter else listAdapter
        val data = adapter.data
        if (data is MutableList) {
            // Walks from the end, so removing one row does not shift the indices still to be
            // visited. Each removal gets its own notifyItemRemoved. For example, with deleted rows
            // at 1 and 3, row 3 is removed first, then row 1.
            for (i in data.lastIndex downTo 0) {
                val item = data[i]
                if (item != null && deletedPaths.contains(item.file.absolutePath)) {
                    data.removeAt(i)
                    adapter.notifyItemRemoved(i)
                }
            }
        }
        // Counts from the adapter's data after removal, so the number reflects the filtered list.
        val remaining = adapter.data.count { it?.file?.absolutePath !in deletedPaths }
        if (binding != null) {
            binding.rvFiles.isVisible = remaining > 0
            binding.llFilterEmpty.isVisible = remaining == 0
            binding.tvFilterLabel.text = buildCountText(remaining)
        }
    }

    private fun updateEditModeViews() {
        val binding = binding ?: return
        binding.ivSelect.isVisible = !editMode
        binding.ivViewMode.isVisible = !editMode
        binding.ivFilterArrow.isVisible = !editMode
        binding.tvEditExit.isVisible = editMode
        binding.llEditBar.isVisible = editMode
        binding.vEditScrim.isVisible = editMode
        binding.llHeader.alpha = if (editMode) 0.6f else 1f
        binding.tvBanner.alpha = if (editMode) 0.6f else 1f
        // Same rule as in setFilterPopupVisible.
        binding.srlRefresh.isEnabled = !editMode && binding.flFilterPopup.visibility != View.VISIBLE
        // The list's bottom padding switches between two dimensions, matching the edit bar's
        // visibility.
        val bottomPadding = resources.getDimensionPixelSize(
            if (editMode) R.dimen.doc_local_list_padding_edit else R.dimen.doc_local_list_padding
        )
        binding.rvFiles.updatePadding(bottom = bottomPadding)
    }

    /**
     * Acts only on files the current filter shows. For example, with 3 visible and 2 picked, all 3
     * are added; with all 3 picked, those 3 are removed and other paths are left alone.
     */
    private fun toggleSelectAll() {
        val filteredFiles = getFilteredFiles()
        if (filteredFiles.isEmpty()) return
        val allSelected = filteredFiles.all { selectedPaths.contains(it.file.absolutePath) }
        if (allSelected) {
            filteredFiles.forEach { selectedPaths.remove(it.file.absolutePath) }
        } else {
            filteredFiles.forEach { selectedPaths.add(it.file.absolutePath) }
        }
        updateSelectionState()
    }

    private fun updateSelectionState() {
        // Copied so the adapters hold a snapshot that later edits of selectedPaths do not change.
        val selectedPaths = selectedPaths.toSet()
        gridAdapter.selectionMode = editMode
        listAdapter.selectionMode = editMode
        gridAdapter.selectedPaths = selectedPaths
        listAdapter.selectedPaths = selectedPaths
        // Both adapters are refreshed even though only one is attached, so the other is up to date
        // when the layout is toggled.
        gridAdapter.notifyDataSetChanged()
        listAdapter.notifyDataSetChanged()
        val binding = binding ?: return
        val filteredFiles = getFilteredFiles()
        // False on an empty list, so the check shows as unselected when there is nothing to
        // select.
        val allSelected = filteredFiles.isNotEmpty() &&
            filteredFiles.all { selectedPaths.contains(it.file.absolutePath) }
        binding.ivSelectAllCheck.setBackgroundResource(
            if (allSelected) R.drawable.bg_check_selected else R.drawable.bg_check_unselected
        )
        binding.ivSelectAllCheck.setImageResource(
            if (allSelected) R.drawable.ic_check else 0
        )
        binding.tvSelectAll.text = getString(
            if (allSelected) R.string.doc_local_deselect_all else R.string.doc_local_select_all
        )
    }

    private fun deleteSelectedFiles() {
        // Only paths among the currently shown files are deleted.
        val selectedFiles = getFilteredFiles().filter { selectedPaths.contains(it.file.absolutePath) }
        if (selectedFiles.isEmpty()) return
        DocLocalTracker.trackClick("delete_multi")
        // A single file is named in the message; more files show only the count.
        val message = if (selectedFiles.size == 1) {
            getString(R.string.doc_local_delete_message, selectedFiles.first().name)
        } else {
            getString(R.string.doc_local_delete_count, selectedFiles.size)
        }
        val dialog = CommonDialog()
        dialog.setTitle(getString(R.string.doc_local_delete_title))
        dialog.setContent(message)
        dialog.desc = getString(R.string.doc_local_delete_hint)
        // The captured list is what gets deleted on confirm, so selection changes made after the
        // dialog opens do not affect it.
        dialog.setCallBack { deleteFilesAsync(selectedFiles) }
        dialog.show(childFragmentManager, "DocLocalDelete")
    }

    /**
     * Called from the list rows and the quick-actions popup. On confirm it deletes only this item
     * and leaves edit mode alone.
     */
    internal fun confirmDeleteFile(item: FileItem) {
        val dialog = CommonDialog()
        dialog.setTitle(getString(R.string.doc_local_delete_title))
        dialog.setContent(getString(R.string.doc_local_delete_message, item.name))
        dialog.desc = getString(R.string.doc_local_delete_hint)
        dialog.setCallBack { deleteFileAsync(item) }
        dialog.show(childFragmentManager, "DocLocalDelete")
    }

    private fun deleteFilesAsync(items: List<FileItem>) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Only the paths returned here are dropped from files and the adapter.
            val deletedPaths = withContext(Dispatchers.IO) { deleteLocalFiles(items) }
            onFilesDeleted(deletedPaths)
        }
    }

    private fun deleteFileAsync(item: FileItem) {
        viewLifecycleOwner.lifecycleScope.launch {
            val deletedPaths = withContext(Dispatchers.IO) { deleteLocalFiles(listOf(item)) }
            // Drops only the returned paths and re-renders, with no rescan.
            files = files.filter { !deletedPaths.contains(it.file.absolutePath) }
            updateFileList()
        }
    }

    /**
     * Outside edit mode a tap opens the file. In edit mode it toggles the path: add returns false
     * for a path already present, which is then removed.
     */
    private fun onFileClick(item: FileItem) {
        if (!editMode) {
            openFile(item)
            return
        }
        val path = item.file.absolutePath
        if (!selectedPaths.add(path)) {
            selectedPaths.remove(path)
        }
        updateSelectionState()
    }

    private fun showQuickActions(item: FileItem, anchor: View) {
        // Ignored during selection or once detached, because the dialog needs a live context.
        if (editMode || !isAdded) return
        val dialog = FileQuickActionsDialog(requireContext(), item)
        dialog.setOnPrimaryAction { showRenameDialog(item) }
        dialog.setOnSecondaryAction { exportFile(item) }
        dialog.setOnTertiaryAction { confirmDeleteFile(item) }
        dialog.showAtAnchor(anchor)
    }

    private fun openFile(item: FileItem) {
        val activity = activity ?: return
        val file = item.file
        // A file deleted since the last scan shows a toast instead of opening.
        if (!file.exists()) {
            ToastUtils2.show(activity, getString(R.string.package_not_found), ToastUtils2.ToastType.NORMAL)
            return
        }
        // Images and videos share one gallery, documents go to the document viewer, and anything
        // else gets the unsupported toast.
        if (FileTypes.isImage(file) || FileTypes.isVideo(file)) {
            openMediaPreview(activity, item)
        } else if (FileTypes.isDocument(file)) {
            openDocument(activity, item)
        } else {
            ToastUtils2.show(activity, getString(R.string.file_preview_unsupported), ToastUtils2.ToastType.NORMAL)
        }
    }

    private fun openMediaPreview(activity: Activity, item: FileItem) {
        // Builds a gallery of the shown images and videos in list order. For example, filtered
        // [doc, img1, vid, img2] with img2 tapped gives [img1, vid, img2] and index 2.
        val mediaFiles = getFilteredFiles().filter { FileTypes.isImage(it.file) || FileTypes.isVideo(it.file) }
        if (mediaFiles.isEmpty()) {
            ToastUtils2.show(activity, getString(R.string.file_preview_unsupported), ToastUtils2.ToastType.NORMAL)
            return
        }
        var index = mediaFiles.indexOfFirst { it.file == item.file }
        // Falls back to the first item if the tapped file is not in the gallery list.
        if (index < 0) {
            index = 0
        }
        ImagePreview.instance.with(activity)
            .setMediaInfoList(mediaFiles.map { toImageInfo(it) })
            .setIndex(index)
            .setShowDownButton(false)
            .setShowCloseButton(true)
            .start()
    }

    private fun toImageInfo(item: FileItem): ImageInfo {
        val absolutePath = item.file.absolutePath
        return if (FileTypes.isVideo(item.file)) {
            // The absolute path is passed as both arguments.
            ImageInfo.createVideo(absolutePath, absolutePath)
        } else {
            ImageInfo.createImage(absolutePath, absolutePath)
        }
    }

    private fun openDocument(context: Activity, item: FileItem) {
        val docType = DocumentType.fromPath(item.file.absolutePath)
        // A path that DocumentType cannot map shows the unsupported toast, even though FileTypes
        // accepted it as a document.
        if (docType == null) {
            ToastUtils2.show(context, getString(R.string.file_preview_unsupported), ToastUtils2.ToastType.NORMAL)
            return
        }
        // The same color fills the background and the status bar. Text and menu icons share the
        // text color.
        val themeColor = ContextCompat.getColor(context, R.color.doc_viewer_background)
        val textPrimary = ContextCompat.getColor(context, R.color.doc_viewer_text)
        DocViewerActivity.start(
            context,
            DocViewerConfig(
                type = docType,
                title = item.name,
                backgroundColor = themeColor,
                statusBarColor = themeColor,
                textColor = textPrimary,
                menuIconColor = textPrimary
            )
        )
    }

    private fun showRenameDialog(item: FileItem) {
        val dialog = RenameFileSheet.create(item.name)
        dialog.withCallback { newName -> renameFileAsync(item, newName) }
        dialog.show(childFragmentManager, "RenameFileSheet")
    }

    private fun renameFileAsync(item: FileItem, newName: String) {
        // Both the rename and a forced rescan run on IO, so the reloadFiles call afterwards reads
        // a fresh scan.
        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                renameFileLambda(item, newName)
                // A write leaves the shared scan stale; it is redone before the list reloads from it.
                FileSpaceViewModel.getScannedFiles(forceRefresh = true)
            }
            // reloadFiles compares the new scan against files and re-renders only if something
            // differs.
            reloadFiles()
        }
    }

    /**
     * Called from the list rows and the quick-actions popup. The export runs in the fragment's
     * lifecycleScope rather than the view's, so it is not cancelled with the view.
     */
    internal fun exportFile(item: FileItem) {
        DocLocalTracker.trackClick("export")
        val context = context ?: return
        exportLocalFile(
            context,
            item.file,
            lifecycleScope
        ) {
            // This block runs only when exportLocalFile needs the storage permission; the file
            // is kept until the permission result arrives.
            pendingExportFile = item.file
            permissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE")
        }
    }

    /**
     * Splits the spacing across columns so that every column loses the same width and the cells
     * stay equal.
     */
    private class GridSpacingItemDecoration(
        private val spanCount: Int,
        private val spacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // Views being removed have no adapter position and get no offsets.
            if (position == RecyclerView.NO_POSITION) return
            // With spanCount 3 and spacing 12: column 0 gets left 0 and right 8, column 1 gets
            // left 4 and right 4, and column 2 gets left 8 and right 0. Each cell loses 8px and
            // the gap between neighbors is 12.
            val column = position % spanCount
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            // Only rows after the first get top spacing, so the first row sits flush with the top
            // of the list.
            if (position >= spanCount) {
                outRect.top = spacing
            }
        }
    }
}
