/*
 * A FrameLayout that shows the file area of space 0: a three-column grid of file categories, a
 * grid of per-app folders and a local-files entry, each of which opens FileListActivity with a
 * category key and a list of directories. When its context is a BaseMVVMActivity, it subscribes to
 * that activity's lifecycle, the ad-shown state and install or uninstall events, so the view model
 * refreshes. It also binds the model's LiveData into the adapters and the count label. Visibility
 * always goes through scheduleVisibilityUpdate, which cancels any pending check and then either
 * hides the view at once or posts updateVisibility after a delay.
 */
package com.qualenor.multispace.filemanager

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.FileSpaceBinding
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.setOnClick
import com.solvizo.base.guestapp.DelayAction
import com.qualenor.multispace.filemanager.viewmodel.FileSpaceViewModel
import com.solvizo.main.MainLiveDataHolder
import com.qualenor.multispace.utils.SpaceMMKVUtils
import filelist.FileGroupAdapter
import filelist.FolderAdapter
import guest.GuestAppManager
import res.R
import app.space.trace.EventTracker

class FileSpaceView : FrameLayout {
    val mBinding = FileSpaceBinding.inflate(
        LayoutInflater.from(context).cloneInContext(context),
        this,
        true
    )
    val mModel = FileSpaceViewModel()
    private val appFileAdapter by lazy {
        FileGroupAdapter()
    }
    private val fileClassifyAdapter by lazy {
        FolderAdapter()
    }
    /**
     * A single Runnable instance, so removeCallbacks can cancel a check already posted before a
     * new one is scheduled.
     */
    private val refreshRunnable = Runnable { updateVisibility() }
    var onContentChanged: (() -> Unit)? = null
    /**
     * 为 true 时（例如当前 Tab 是 AppList），由外部通过此开关抑制文件管理视图显示；
     * 在 scheduleVisibilityUpdate() 中提前检查。
     */
    var suppressForAppTab: Boolean = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Runs after the mBinding and mModel initializers declared above, so observeActivity can
     * already use both.
     */
    init {
        val activity = context
        if (activity is BaseMVVMActivity<*, *>) {
            observeActivity(activity)
        }
        val spacing = resources.getDimensionPixelSize(R.dimen.file_grid_spacing)
        mBinding.classifyRecycler.layoutManager = GridLayoutManager(activity, 3)
        mBinding.classifyRecycler.addItemDecoration(GridSpacingDecoration(3, spacing))
        // The tracking label is "picture" for "IMG", "video" for "VIDEO" and "document" for every
        // other key. If the model has not loaded directoryPaths yet, an empty list is passed.
        fileClassifyAdapter.clickListener = { item ->
            val category = item.key
            val typeLabel = when (category) {
                "IMG" -> "picture"
                "VIDEO" -> "video"
                else -> "document"
            }
            EventTracker.clickDoc(typeLabel)
            FileListActivity.start(
                context,
                category,
                mModel.directoryPaths.value ?: arrayListOf(),
                context.getString(item.nameRes),
            )
        }
        mBinding.classifyRecycler.adapter = fileClassifyAdapter
        mBinding.appFileRecycler.layoutManager = GridLayoutManager(activity, 3)
        mBinding.appFileRecycler.addItemDecoration(GridSpacingDecoration(3, spacing))
        // Opens "ALL" on the folder's single path, or on an empty list when path is null. The
        // title falls back to an empty string.
        appFileAdapter.clickListener = { appFile ->
            EventTracker.clickDoc("applefile")
            FileListActivity.start(
                context,
                "ALL",
                arrayListOf<String>().apply { appFile.path?.let { add(it) } },
                appFile.label.orEmpty(),
            )
        }
        mBinding.appFileRecycler.adapter = appFileAdapter
        mBinding.llLocalFiles.setOnClick {
            EventTracker.clickDoc("files")
            // Only this entry passes the trailing true argument, together with the upload path
            // taken from the view model's companion.
            FileListActivity.start(
                context,
                "ALL",
                arrayListOf(FileSpaceViewModel.getUploadFilePath()),
                context.getString(R.string.local_files),
                true,
            )
        }
    }

    /**
     * Each call registers a further set of observers. The init block already calls it when the
     * context is a BaseMVVMActivity.
     */
    fun observeActivity(activityLifecycleOwner: BaseMVVMActivity<*, *>) {
        MainLiveDataHolder.adShownState.addObserver(activityLifecycleOwner.lifecycle) {
            scheduleVisibilityUpdate()
            // A forced refresh happens only when space 0 is the selected space.
            if (SpaceMMKVUtils.getCurrentSelectSpace()?.id == 0) {
                mModel.refresh(true)
            }
        }
        // Checks visibility right away instead of waiting for the first change of the ad state.
        scheduleVisibilityUpdate()
        activityLifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Reloads on every ON_RESUME, so the counts are current again after returning from
                // FileListActivity.
                if (event == Lifecycle.Event.ON_RESUME) {
                    mModel.refresh(true)
                }
            }
        })

        // 安装成功事件监听
        DelayAction.installSuccess.addObserver(activityLifecycleOwner.lifecycle) {
            mModel.refresh(true)
        }

        // 批量安装成功事件监听
        DelayAction.batchInstallSuccess.addObserver(activityLifecycleOwner.lifecycle) {
            mModel.refresh(true)
        }

        // 换量安装成功事件监听
        DelayAction.changeInstallSuccess.addObserver(activityLifecycleOwner.lifecycle) {
            mModel.refresh(true)
        }
        // 卸载成功事件监听
        DelayAction.unInstallSuccess.addObserver(activityLifecycleOwner.lifecycle) {
            mModel.refresh(true)
        }

        mModel.run {
            appFileData.observe(activityLifecycleOwner) { data ->
                mBinding.tvFileAppList.isVisible = !data.isNullOrEmpty()
                appFileAdapter.setList(data)
                // Fires only once both fileCount and appFileData hold a value. Whichever observer
                // sees the second value triggers it, and any later update to either one triggers
                // it again.
                if (isDataReady()) {
                    onContentChanged?.invoke()
                }
            }
            classifyData.observe(activityLifecycleOwner) {data->
                fileClassifyAdapter.setList(data)
            }
            fileCount.observe(activityLifecycleOwner) { count ->
                mBinding.tvCount.text =
                    activityLifecycleOwner.getString(R.string.file_count, count.toString())
                if (isDataReady()) {
                    onContentChanged?.invoke()
                }
            }
        }
    }

    /**
     * 仅当当前选中的是 0 号空间、空间已就绪且文件数量大于 0 时才显示文件区域。
     */
    fun shouldShowView(): Boolean {
        val space = SpaceMMKVUtils.getCurrentSelectSpace()
        if (space == null || space.id != 0) {
            return false
        }
        // Any exception thrown by isSpaceReady counts as the space not being ready.
        val spaceSuccess = runCatching { GuestAppManager.getInstance().isSpaceReady() }.getOrDefault(false)
        if (!spaceSuccess) return false
        // A fileCount that is still null counts as 0, so the view stays hidden until a positive
        // count arrives.
        return hasPositiveCount()
    }

    /**
     * 内容 ScrollView 是否已离开顶部
     * @return true 表示已向下滚动，false 表示仍在顶部
     */
    fun isAppListScrolled(): Boolean {
        val scrollY = mBinding.scrollView.scrollY
        val shouldEnable = scrollY > 0
        return shouldEnable
    }


    fun scheduleVisibilityUpdate() {
        removeCallbacks(refreshRunnable)
        if (!suppressForAppTab && shouldShowView()) {
            // 当前满足显示条件时，仅在整体可见性尚未切换到 VISIBLE 时才进行延时调度。
            if (isVisible) return
            val isSecurityPassword = SpaceMMKVUtils.getSpace(0)?.isLock ?: false
            // Waits 600 ms when space 0 is locked and 1 ms otherwise. updateVisibility calls
            // shouldShowView again when it runs, so changes made in between still take effect.
            val delayMillis = if (isSecurityPassword) 600L else 1L
            postDelayed(refreshRunnable, delayMillis)
        } else {
            // Hiding sets GONE immediately, with no delay.
            isVisible = false
        }
    }

    private fun updateVisibility() {
        val shouldShow = shouldShowView()
        visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    fun hasPositiveCount(): Boolean {
        return (mModel.fileCount.value ?: 0) > 0
    }

    /**
     * 文件分类是否已经加载到可展示的数据：
     * - 当前已经拿到了 fileCount 且 appFileData 不为 null 时认为可以显示。
     */
    fun isDataReady(): Boolean {
        val count = mModel.fileCount.value
        val apps = mModel.appFileData.value
        return count != null && apps != null
    }

    /**
     * Splits the horizontal spacing evenly across columns and adds a top gap to every row after
     * the first.
     */
    class GridSpacingDecoration(
        val spanCount: Int,
        val spacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            val position = parent.getChildAdapterPosition(view)
            // A view with no adapter position keeps its offsets unchanged.
            if (position == RecyclerView.NO_POSITION) return
            // 计算当前 item 所在的列数
            val column = position % spanCount
            // grid 样式左右间隙均分
            outRect.left = spacing * column / spanCount
            // For example, with spanCount 3 and spacing 30, column 0 gets left 0 and right 20,
            // column 1 gets 10 and 10, and column 2 gets 20 and 0. Each adjacent pair is then 30
            // apart, and every item loses 20. The integer division rounds down.
            outRect.right = spacing - (column + 1) * spacing / spanCount
            // 对于非第一行的 item，设置顶部间隙
            val topSpacing = view.resources.getDimensionPixelSize(R.dimen.file_grid_row_spacing)
            // Positions 0 to spanCount-1 form the first row, which assumes every item takes one
            // span. The row gap comes from a separate dimen, not from the spacing given to the
            // constructor.
            if (position >= spanCount) {
                outRect.top = topSpacing
            }
        }
    }

}
