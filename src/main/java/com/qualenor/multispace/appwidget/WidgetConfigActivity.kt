/*
 * Lets the user choose and order the apps shown on one home-screen widget, then saves that choice
 * and refreshes the widget. initView reads the widget id and presets a cancelled result. It checks
 * that the widget belongs to this package, which also sets gridSpan, loads the saved draft and
 * asks the view model for the app list. onAppInfoLoaded fills appInfoMap, and refreshAdapter
 * prunes and redraws the grid. Removing, adding through the sheet and dragging all edit
 * config.slots, which saveAndFinish stores before returning RESULT_OK.
 */
package com.qualenor.multispace.appwidget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.onClick
import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.qualenor.multispace.utils.SpaceRepository
import com.qualenor.multispace.widget.edit.AddWidgetAppSheet
import com.qualenor.multispace.widget.edit.WidgetSlotTouchCallback
import com.qualenor.multispace.widget.edit.WidgetAppEntry
import com.qualenor.multispace.widget.edit.WidgetSlotAdapter
import com.qualenor.multispace.widget.edit.WidgetEditViewModel
import com.qualenor.multispace.widget.edit.WidgetSlotUi
import databinding.ActivityWidgetConfigBinding
import resources.R
import state.UiState
import views.setTextResource
import widgetdata.DraftStore
import widgetdata.WidgetDraft

class WidgetConfigActivity : BaseMVVMActivity<ActivityWidgetConfigBinding, WidgetEditViewModel>() {
    /**
     * Assigned in initView before the clones observer is registered, so every later callback finds
     * it set.
     */
    lateinit var config: WidgetDraft

    var adapter: WidgetSlotAdapter? = null
    private var touchHelper: ItemTouchHelper? = null
    val appInfoMap = HashMap<String, IAppInfoBean>()
    /**
     * Stays 4 unless isValidWidget sees the 2x2 provider; it fixes the slot cap (gridSpan * 2) and
     * the layout chosen on save.
     */
    var gridSpan = 4
    /**
     * Until the first app list arrives, refreshAdapter does nothing, so slots are not pruned
     * against an empty map.
     */
    var dataLoaded = false
    var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    override fun getLayoutId(): Int = R.layout.activity_widget_config

    override fun createBinding(): ActivityWidgetConfigBinding = ActivityWidgetConfigBinding.inflate(layoutInflater, null, false)

    override fun getViewModelClass(): Class<WidgetEditViewModel> = WidgetEditViewModel::class.java

    override fun initView() {
        appWidgetId =
            intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // Presetting RESULT_CANCELED means any exit other than saveAndFinish, including back,
        // reports the configuration as cancelled.
        setResult(Activity.RESULT_CANCELED, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))

        // isValidWidget also sets gridSpan as a side effect, so it must run before the slot cap is
        // used anywhere.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || !isValidWidget()) {
            finish()
            return
        }

        binding.toolbar.tvTitle.setTextResource(R.string.widget_config_title)

        binding.toolbar.ivBack.onClick {
            finish()
        }
        binding.tvTip.setText(R.string.widget_config_tip)

        // 加载已保存的配置
        config = DraftStore.load(appWidgetId)
        // 如果配置为空，用备用条目填充
        if (config.slots.isEmpty()) {
            // Fallback slots only fill a draft that has no slots of its own.
            val fallback = DraftStore.loadSlots()
            if (fallback.isNotEmpty()) {
                config.slots.addAll(fallback)
            }
        }

        binding.recyclerView.layoutManager = GridLayoutManager(this, 4)

        // 加载应用信息
        viewModel?.clones?.observe(this) {
            onAppInfoLoaded(it)
        }
        viewModel?.loadClones()

        binding.btnConfirm.onClick {
            saveAndFinish()
        }
    }

    override fun onUiState(state: UiState) {

    }

    fun buildDisplayItems(): MutableList<WidgetSlotUi> {
        // Slots whose key has no entry in appInfoMap are skipped.
        val items =
            config.slots.mapNotNull { entry ->
                appInfoMap[entry.slotKey]?.let { WidgetSlotUi(it) }
            }.toMutableList()
        // 数量不足 gridSpan * 2 时，在末尾添加"添加"按钮项
        if (items.size < gridSpan * 2) {
            // With gridSpan 4 the cap is 8: seven apps get the add tile appended, eight do not.
            items.add(WidgetSlotUi(isAddSlot = true))
        }
        return items
    }

    fun onAppInfoLoaded(apps: List<IAppInfoBean>?) {
        appInfoMap.clear()
        apps?.forEach { appInfoMap[appKey(it)] = it }
        dataLoaded = true
        refreshAdapter()
    }

    fun refreshAdapter() {
        if (!dataLoaded) return
        // 移除没有应用信息的条目
        config.slots.removeAll { appInfoMap[it.slotKey] == null }
        val items = buildDisplayItems()

        val adapter = WidgetSlotAdapter(items)
        this.adapter = adapter
        binding.recyclerView.adapter = adapter

        // The drag callback reorders config.slots itself, so the saved order follows the drag.
        val dragCallback = WidgetSlotTouchCallback(adapter, config.slots) {}
        // Detaching the previous helper stops a second drag helper from acting on the same
        // RecyclerView after each rebuild.
        touchHelper?.attachToRecyclerView(null)
        touchHelper = ItemTouchHelper(dragCallback).also { it.attachToRecyclerView(binding.recyclerView) }

        adapter.setOnItemChildClickListener { _, _, position ->
            if (position >= 0 && position < config.slots.size) {
                config.slots.removeAt(position)
                refreshAdapter()
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.data.getOrNull(position)?.isAddSlot == true) {
                openAddAppSheet()
            }
        }
    }

    fun openAddAppSheet() {
        // 最多 gridSpan * 2 个，减去已选数量即为还可添加的数量
        val maxCount = gridSpan * 2
        // Example: gridSpan 2 with 3 slots gives cap 4 and remaining 1, and take(remaining) below
        // drops any further picks.
        val remaining = maxCount - config.slots.size
        // 空间列表（排除 id 为 0 的项）
        val cloneList = SpaceRepository.getSpaces().filter { it.id != 0 }
        // 默认选中的空间 id，没有则为 -1
        val mainSpaceId = SpaceRepository.getCurrentSpace()?.id ?: -1
        // The sheet receives a copy of appInfoMap and the keys already chosen; its callback
        // appends picks and rebuilds the grid.
        AddWidgetAppSheet().apply {
            setup(
                cloneList,
                HashMap(appInfoMap),
                config.slots.map { it.slotKey }.toSet(),
                remaining,
                mainSpaceId,
            ) { chosen ->
                chosen.take(remaining).forEach { bean ->
                    config.slots.add(
                        WidgetAppEntry(bean.getAppPackageName(), bean.getAppUserId(), bean.getAppIdStr(), bean.installForm()),
                    )
                }
                refreshAdapter()
            }
        }.show(supportFragmentManager, "AddWidgetAppSheet")
    }

    fun saveAndFinish() {
        // The store keeps the saved draft in memory, so the refresh reads the new app list.
        DraftStore.save(appWidgetId, config)
        val widgetResId =
            if (gridSpan == 2) {
                R.layout.widget_multi_app_2x2
            } else {
                R.layout.widget_multi_app_4x2
            }
        // The layout follows gridSpan: 2 selects the 2x2 layout, anything else the 4x2 one.
        WidgetHelper.updateWidgetAsync(this, appWidgetId, gridSpan, widgetResId)

        setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
        finish()
    }

    fun isValidWidget(): Boolean {
        val mgr = AppWidgetManager.getInstance(this)
        val info = mgr.getAppWidgetInfo(appWidgetId)
        // When the manager has no info for this id, the widget counts as valid and gridSpan keeps
        // its default of 4.
        if (info == null) return true
        // 本包 provider 且为 2x2 或 4x2
        val isOurWidget =
            info.provider.packageName == packageName &&
                info.provider.className in
                arrayOf(MultiAppWidget2x2Provider::class.java.name, MultiAppWidget4x2Provider::class.java.name)
        if (isOurWidget) {
            gridSpan =
                if (info.provider.className == MultiAppWidget2x2Provider::class.java.name) {
                    2
                } else {
                    4
                }
        }
        return isOurWidget
    }

    /**
     * The key joins the package and user id, for example "pkg_10", and must match
     * WidgetAppEntry.slotKey for lookups to hit.
     */
    fun appKey(info: IAppInfoBean): String = info.getAppPackageName() + "_" + info.getAppUserId()

    /**
     * FLAG_ACTIVITY_NEW_TASK allows the activity to be started from a context that is not an
     * activity.
     */
    companion object {
        fun createIntent(
            context: Context,
            appWidgetId: Int,
        ): Intent = Intent(context, WidgetConfigActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
