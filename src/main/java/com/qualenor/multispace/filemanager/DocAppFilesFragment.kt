/*
 * Shows a three-column grid of per-app file groups, fed by the hosting MainActivity's
 * fileListLiveData through renderApps. renderApps switches between an empty message and the grid.
 * When the incoming list matches the shown one position by position in everything except count, it
 * only rewrites the counts on visible rows instead of resetting the adapter. Tab clicks are passed
 * to the parent fragment manager as a fragment result. Every lifecycle override also reports to
 * FragmentTrackHelper.
 */
package com.qualenor.multispace.filemanager

import res.R
import guest.GuestAppManager
import databinding.DocAppFilesBinding
import app.language.setFormattedText
import app.space.trace.EventTracker
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelredex.base.utils.setOnClick
import com.qualenor.multispace.main.MainActivity
import com.draratra.trace.android.autotrack.aop.FragmentTrackHelper
import com.draratra.trace.android.sdk.DraraTraInstrumented
import filelist.FileGroupAdapter
import com.qualenor.multispace.filemanager.viewmodel.AppFileData

class DocAppFilesFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; methods that touch views return early
     * when it is null.
     */
    private var binding: DocAppFilesBinding? = null
    private val appAdapter = FileGroupAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val bind = DocAppFilesBinding.inflate(inflater, container, false)
        binding = bind
        return bind.root
    }

    @DraraTraInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Even with no binding, the view-created event is still reported to the tracker before
        // returning.
        val bind = binding ?: run {
            FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
            return
        }
        val sectionSpacingPx = resources.getDimensionPixelSize(R.dimen.doc_app_grid_spacing)
        bind.rvApps.apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            // The decoration's span count must match the grid's 3 columns, or the offsets no
            // longer split the gaps evenly.
            addItemDecoration(ItemSpaceDecoration(3, sectionSpacingPx))
            adapter = appAdapter
        }
        appAdapter.clickListener = { item -> openFileList(item) }
        bind.llTabLocal.setOnClick { notifyTabSelected(false) }
        bind.llTabApp.setOnClick { notifyTabSelected(true) }
        // The lambda reports whether the app list is scrolled away from its top.
        setupSwipeRefresh(bind.srlRefresh) {
            isAppListNotAtTop(bind)
        }
        (activity as? MainActivity)?.fileListLiveData?.observe(viewLifecycleOwner, ::renderApps)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * canScrollVertically(-1) is true when content lies above, so a hidden list always counts as
     * at the top.
     */
    private fun isAppListNotAtTop(binding: DocAppFilesBinding) =
        binding.appScroll.visibility == View.VISIBLE && binding.appScroll.canScrollVertically(-1)

    /**
     * A null path gives an empty sourcePaths list, and a null name gives an empty title.
     */
    fun openFileList(item: AppFileData) {
        val context = context ?: return
        EventTracker.instance.clickDoc("applefile")
        val sourcePaths = arrayListOf<String>()
        item.path?.let { sourcePaths.add(it) }
        val title = item.name.orEmpty()
        context.startActivity(FileListActivity.creator.getIntent(
            context, scanUrl = "ALL", sourcePaths = sourcePaths, title = title
        ))
    }

    fun notifyTabSelected(selected: Boolean) {
        // showApp is true for the app tab and false for the local tab, sent under the docPageTab
        // request key.
        parentFragmentManager.setFragmentResult(docPageTab, bundleOf(showApp to selected))
    }

    fun renderApps(apps: List<AppFileData>?) {
        val bind = binding ?: return
        val empty = apps.isNullOrEmpty()
        bind.llEmpty.isVisible = empty
        bind.appScroll.isVisible = !empty
        if (empty) {
            // readFlagSafely returns false if the guest lookup throws, so the non-guest message is
            // shown then.
            bind.tvEmpty.setText(if (readFlagSafely()) R.string.doc_app_empty_guest else R.string.doc_app_empty)
            if (appAdapter.data.isNotEmpty()) {
                appAdapter.setData(mutableListOf())
            }
        } else {
            // Null is already covered by empty, so this only narrows the type for the calls below.
            if (apps == null) return
            // Same items: only refresh the counts in place instead of resetting the list
            if (areAppListsEqual(appAdapter.data, apps)) {
                updateBadgeCounts(apps)
            } else {
                appAdapter.setData(apps)
            }
        }
    }

    private fun readFlagSafely(): Boolean = runCatching { GuestAppManager.instance().isGuest }.getOrDefault(false)

    fun isAppListScrolled() = (binding?.appScroll?.scrollY ?: 0) > 0

    // Non-string values are treated as equal
    fun areValuesEqual(a: Any?, b: Any?) = if (a is String || b is String) a == b else true

    /**
     * Returns true only when both lists have the same size and each position matches on key, type,
     * state, name, path and icon. Count is not compared, so count-only changes reach
     * updateBadgeCounts.
     */
    fun areAppListsEqual(oldList: List<AppFileData>?, newList: List<AppFileData>): Boolean {
        if (oldList == null || oldList.size != newList.size) {
            return false
        }
        for (index in oldList.indices) {
            val oldItem = oldList[index]
            val newItem = newList[index]
            if (oldItem.key != newItem.key || oldItem.type != newItem.type ||
                oldItem.state != newItem.state || oldItem.name != newItem.name
            ) {
                return false
            }
            if (oldItem.path != newItem.path) {
                return false
            }
            if (!areValuesEqual(oldItem.icon, newItem.icon)) {
                return false
            }
        }
        return true
    }

    /**
     * Writes new counts into the adapter's existing item objects, then rewrites tv_file_count only
     * on currently attached rows. No notify call is made, so rows are not rebound.
     */
    fun updateBadgeCounts(apps: List<AppFileData>) {
        val bind = binding ?: return
        val existingDataList = appAdapter.data
        var hasChanges = false
        for (index in apps.indices) {
            // Indexes past the existing list are skipped; from renderApps the sizes are already
            // equal.
            val oldData = existingDataList.getOrNull(index) ?: continue
            val newData = apps[index]
            if (oldData.count != newData.count) {
                oldData.count = newData.count
                hasChanges = true
            }
        }
        if (!hasChanges) return
        val recyclerView = bind.rvApps
        for (offset in 0 until recyclerView.childCount) {
            val childView = recyclerView.getChildAt(offset)
            // Views that are being removed or are pending layout report NO_POSITION and are left
            // alone.
            val adapterPosition = recyclerView.getChildViewHolder(childView).adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                appAdapter.getItem(adapterPosition)?.let { updatedItem ->
                    childView.findViewById<TextView>(R.id.tv_file_count)?.setFormattedText(
                        R.string.doc_app_file_count,
                        updatedItem.count.toString()
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so later callbacks see null and skip view work.
        binding = null
        super.onDestroyView()
    }

    /**
     * Spreads space evenly across columns. With spanCount 3 and space 30, the left and right
     * offsets are 0/20, 10/10 and 20/0. Each cell loses 20 pixels of width, and adjacent cells end
     * up 30 apart. Rows after the first get space on top.
     */
    class ItemSpaceDecoration(private val spanCount: Int, private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) return
            val column = position % spanCount
            outRect.left = column * space / spanCount
            outRect.right = space - (column + 1) * space / spanCount
            if (position >= spanCount) {
                outRect.top = space
            }
        }
    }

    companion object {
        /**
         * Request key read by the parent, paired with the showApp boolean bundle key.
         */
        const val docPageTab = "doc_page_tab"
        const val showApp = "show_app"
        fun newInstance() = DocAppFilesFragment()
    }

    /**
     * This and the following lifecycle overrides call super first, then forward the event to the
     * tracker.
     */
    @Deprecated("Deprecated in Java")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }
}
