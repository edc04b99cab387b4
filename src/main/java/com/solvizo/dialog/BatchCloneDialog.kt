/*
 * Shows a tall bottom sheet where the user picks apps from a four-column grid and clones them in
 * one batch. The view model's app list and recommended package names arrive through setAppList and
 * setSelectedPackages. Each stores its list and calls update, which rebuilds the adapter's rows
 * from both lists and the current search keyword. The adapter reports the selection count to
 * updateCountButton, which decides whether the button starts the clone or opens VipActivity. The
 * dismissed flag is set on every deliberate closing path, so onDismiss logs a close event only for
 * the other exits.
 */
package com.solvizo.dialog

import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solvizo.base.guestapp.AppDataViewModel
import com.solvizo.base.guestapp.AppOptionViewModel
import com.solvizo.base.guestapp.bean.AppInfo
import com.qualenor.multispace.dialog.viewmodel.SelectApkViewModel
import com.solvizo.setting.VipActivity
import com.qualenor.multispace.MultiSpaceApp
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.utils.ToastUtils2
import app.space.trace.EventTracker
import dialog.adapter.BatchCloneAdapter
import dialog.adapter.CloneListItem
import resources.R

class BatchCloneDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * MAX_VIP and MAX_FREE are used only as the limit shown in the button text; the adapter's
         * selection cap comes from MAX_SELECTABLE.
         */
        const val MAX_VIP = 100
        const val MAX_FREE = 1
        const val MAX_SELECTABLE = 100

        fun newInstance(): BatchCloneDialog = BatchCloneDialog()

        /** A batch's per-app progress: nothing is shown for it. */
        @JvmStatic
        fun onCloneItemProgress(done: Int, total: Int, app: AppInfo): Any = Unit
    }

    private val appDataViewModel: AppDataViewModel by viewModels()
    private val selectApkViewModel: SelectApkViewModel by viewModels()

    private var optionViewModel: AppOptionViewModel? = null

    private var clientDownloadHint: View? = null
    private var loadingBox: View? = null
    private var cloneButton: TextView? = null

    private var appList: List<AppInfo> = emptyList()

    /**
     * The adapter gets six callbacks, in order: selection count changed, a check that is true
     * while its argument is below MAX_SELECTABLE (99 passes, 100 fails), the limit toast, the
     * keyword changed, the search tap, and the confirm or cancel choice. It is lazy so that
     * getString inside the callbacks runs only once the fragment is attached.
     */
    private val batchAdapter: BatchCloneAdapter by lazy {
        BatchCloneAdapter(
            { updateCountButton(it) },
            { it < MAX_SELECTABLE },
            { ToastUtils2.showToast(MultiSpaceApp.application,getString(R.string.batch_clone_limit_tip, MAX_SELECTABLE), ToastUtils2.ToastType.NORMAL) },
            { onSearchKeywordChanged(it) },
            { EventTracker.clickMultiAddGapp("search") },
            { confirmed -> EventTracker.clickMultiAddGapp(if (confirmed) "gapp_confirm" else "gapp_cancel") }
        )
    }

    /**
     * Set before every deliberate close (clone finished, VIP upsell), so onDismiss can tell those
     * apart from the close button or a swipe.
     */
    private var dismissed = false
    private var searchKeyword: String = ""

    /**
     * Recommended package names in display order; update resolves them against appList, so names
     * with no loaded app are dropped.
     */
    private var orderedSelectedPackageNames: List<String> = emptyList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BatchCloneBottomSheet)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.factory_clone_dialog_clone, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list = view.findViewById<RecyclerView>(R.id.rv_clone_apps)
        clientDownloadHint = view.findViewById(R.id.layout_loading)
        cloneButton = view.findViewById(R.id.tv_clone)
        loadingBox = view.findViewById(R.id.layout_empty)
        // 关闭按钮
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        list.layoutManager = GridLayoutManager(requireActivity(), 4)
        list.setHasFixedSize(false)
        list.adapter = batchAdapter

        // 初始化克隆按钮状态
        updateCountButton(0)
        // Observing with the fragment as owner delivers results only while it is active; both
        // observers end up in update, so they can arrive in either order.
        selectApkViewModel.appsLiveData.observe(this,::setAppList)
        selectApkViewModel.recommendedPackagesLiveData.observe(this,::setSelectedPackages)
        // The hint is shown before loading starts so update keeps the empty view hidden until the
        // app list arrives; setAppList hides it again.
        clientDownloadHint?.visibility = View.VISIBLE
        selectApkViewModel.loadRecommendPackages()
        selectApkViewModel.loadAppsWithPermission(2, requireActivity() as AppCompatActivity
            ,appDataViewModel)
    }

    /** 搜索关键词回调 */
    private fun onSearchKeywordChanged(keyword: String) {
        searchKeyword = keyword
        update()
    }

    // 单个应用的安装进度，此处无需处理
    private fun onInstallProgress(done: Int, total: Int, app: AppInfo) {
    }

    /** App 列表加载完成 */
    private fun setAppList(apps: List<AppInfo>?) {
        clientDownloadHint?.visibility = View.GONE
        // A null result is treated as an empty list, which lets update show the empty view.
        appList = apps ?: emptyList()
        update()
    }

    private fun setSelectedPackages(list: List<String>?) {
        orderedSelectedPackageNames = list ?: emptyList()
        update()
    }

    /** 克隆完成回调 */
    private fun onCloneFinished(success: List<AppInfo>, failed: List<AppInfo>) {
        clientDownloadHint?.visibility = View.GONE
        val context = MultiSpaceApp.application
        when {
            success.isNotEmpty() && failed.isEmpty() -> {
                ToastUtils2.showToast(context, getString(R.string.batch_clone_success), ToastUtils2.ToastType.SUCCESS)
                dismissed = true
                if (isAdded) dismissAllowingStateLoss()
            }
            success.isNotEmpty() && failed.isNotEmpty() -> {
                ToastUtils2.showToast(context, getString(R.string.batch_clone_partial_success), ToastUtils2.ToastType.NORMAL)
                dismissed = true
                if (isAdded) dismissAllowingStateLoss()
            }
            else -> {
                ToastUtils2.showToast(context, getString(R.string.batch_clone_failed), ToastUtils2.ToastType.ERROR)
            }
        }
    }


    /**
     * VIP status is read fresh on every call, so the button reflects a purchase the next time it
     * refreshes.
     */
    private fun vipUnlockCallback() = SpaceMMKVUtils.isVip(SpaceMMKVUtils.vipRightInfo)

    // —— 更新页面 ——
    private fun update() {
        // The keyword is trimmed and matched case-insensitively; an app with a null name never
        // matches a non-empty keyword.
        val keyword = searchKeyword.trim()
        val filteredListData =
            if (keyword.isEmpty()) {
                appList
            } else {
                appList.filter { app ->
                    app.name?.toString()?.contains(keyword, ignoreCase = true) == true
                }
            }
        // Example: with appList [A, B, C] and recommendations [C, X], the selected list is [C],
        // because X has no loaded app.
        val selectedListData =
            orderedSelectedPackageNames.mapNotNull { packageName ->
                appList.firstOrNull { it.packageName == packageName }
            }
        val filteredSelectedListData =
            if (keyword.isEmpty()) {
                selectedListData
            } else {
                selectedListData.filter { app ->
                    app.name?.toString()?.contains(keyword, ignoreCase = true) == true
                }
            }
        val factoryItemList = mutableListOf<CloneListItem>()
        // With that example and no keyword, the rows are the selected title, C, the all-apps
        // title, then A, B, C, so a recommended app appears in both sections. A section's title is
        // left out when its filtered list is empty.
        if (selectedListData.isNotEmpty() && filteredSelectedListData.isNotEmpty()) {
            factoryItemList.add(CloneListItem.Factory.ofTitle(getString(R.string.batch_clone_selected_title)))
            filteredSelectedListData.forEach { app ->
                factoryItemList.add(CloneListItem.Factory.ofApp(app))
            }
        }
        if (filteredListData.isNotEmpty()) {
            factoryItemList.add(CloneListItem.Factory.ofTitle(getString(R.string.batch_clone_all_apps_title)))
            filteredListData.forEach { app ->
                factoryItemList.add(CloneListItem.Factory.ofApp(app))
            }
        }
        // The empty view shows only when no apps are loaded and the hint is already hidden,
        // meaning loading finished with nothing.
        loadingBox?.visibility = if (appList.isEmpty() && clientDownloadHint?.visibility != View.VISIBLE)
            View.VISIBLE else View.GONE
        batchAdapter.setItems(factoryItemList)
    }

    private fun updateCountButton(count: Int) {
        val btn = cloneButton ?: return
        // A zero count disables the button and removes its listener, so a tap does nothing.
        if (count == 0) {
            btn.isEnabled = false
            btn.alpha = 0.5f
            btn.setBackgroundResource(R.drawable.bg_clone_button)
            btn.text = getString(R.string.batch_clone_button, 0, if (vipUnlockCallback()) MAX_VIP else MAX_FREE)
            btn.setOnClickListener(null)
        } else {
            btn.isEnabled = true
            btn.alpha = 1f
            // A non-VIP user with more than one app selected gets the upsell. For example, a count
            // of 3 shows 3 against MAX_FREE 1, and a tap opens VipActivity instead of cloning.
            if (!vipUnlockCallback() && count > 1) {
                btn.setBackgroundResource(R.drawable.bg_clone_button_vip)
                btn.text = getString(R.string.batch_clone_vip_button, count, MAX_FREE)
                btn.setOnClickListener {
                    dismissed = true
                    VipActivity.startWithSource(requireContext(), "add_gapp")
                    if (isAdded) dismissAllowingStateLoss()
                }
            } else {
                btn.setBackgroundResource(R.drawable.bg_clone_button)
                btn.text = getString(R.string.batch_clone_button, count, if (vipUnlockCallback()) MAX_VIP else MAX_FREE)
                btn.setOnClickListener {
                    EventTracker.clickMultiAddGapp("clone")
                    startClone()
                }
            }
        }
    }

    private fun startClone() {
        val selected = batchAdapter.selectedInOrder(appList)
        if (selected.isEmpty()) return
        // The visible hint doubles as a busy flag, so a second tap during a running batch is
        // ignored.
        if (clientDownloadHint?.visibility == View.VISIBLE) return
        clientDownloadHint?.visibility = View.VISIBLE
        // Without a view model from setOptionViewModel, no install starts.
        val viewModel = optionViewModel ?: return
        viewModel.installAppsBatch(
            requireActivity(),
            selected,
            1,
            "install_clone",
            ::onInstallProgress,
            ::onCloneFinished
        )

    }

    /**
     * Returns this so it can be chained after newInstance. The value is held only in a field, so
     * it has to be set on each new instance before a clone is started.
     */
    fun setOptionViewModel(viewModel: AppOptionViewModel?): BatchCloneDialog {
        optionViewModel = viewModel
        return this
    }

    override fun onStart() {
        super.onStart()
        val d = dialog as? BottomSheetDialog ?: return
        val sheet = d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        // The system display height ignores window insets. On a 2000 px screen the sheet is 1840
        // px, opened fully expanded with no collapsed state.
        val screenH = Resources.getSystem().displayMetrics.heightPixels
        sheet.layoutParams.height = (screenH * 0.92).toInt()
        BottomSheetBehavior.from(sheet).apply {
            skipCollapsed = true
            isFitToContents = false
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The close event is logged only when no deliberate path set dismissed first.
        if (!dismissed) {
            EventTracker.clickMultiAddGapp("close")
        }
        super.onDismiss(dialog)
    }
}
