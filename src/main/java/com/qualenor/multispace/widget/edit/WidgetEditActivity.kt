/*
 * Shows an editor for every multi-app widget instance the launcher currently holds for the 2×2 and
 * 4×2 providers, one slot grid per instance. The activity observes the view model's clone list
 * into a lookup map, and only then scans the launcher and builds rows. Each row edits the slot
 * list of the instance's draft directly. Drag, delete and add edits all go through applyWidget,
 * which saves the draft and asks WidgetHelper to redraw that widget. Each rescan discards and
 * recreates every row.
 */
package com.qualenor.multispace.widget.edit

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import binding.SlotsBinding
import databinding.ActivityWidgetEditBinding
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.setOnClick
import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.qualenor.multispace.appwidget.MultiAppWidget2x2Provider
import com.qualenor.multispace.appwidget.MultiAppWidget4x2Provider
import com.qualenor.multispace.appwidget.WidgetHelper
import com.solvizo.dialog.CommonDialog
import com.qualenor.multispace.utils.SpaceMMKVUtils
import widgetdata.DraftStore
import widgetdata.WidgetDraft
import app.language.setFormattedText
import res.AppResources
import state.ViewState

/**
 * 桌面小部件编辑页
 *
 * 自动扫描用户桌面上所有已添加的多空间小部件（2×2 和 4×2），
 * 逐个显示槽位行（含空位），支持编辑和保存。
 * 当桌面上没有小部件时显示空状态引导。
 */
class WidgetEditActivity : BaseMVVMActivity<ActivityWidgetEditBinding, WidgetEditViewModel>() {

    /**
     * Rebuilt on each refresh from the launcher scan, sorted by ascending appWidgetId so rows keep
     * a stable order.
     */
    private var widgets: List<LiveWidget> = emptyList()
    /**
     * Maps the "package_userId" key to its app info. It is cleared and refilled on every clone
     * emission and used to resolve slot keys.
     */
    private val appInfoByKey = HashMap<String, IAppInfoBean>()
    /**
     * Stays false until the first clone list arrives. Without this gate, a refresh against the
     * empty map would prune every slot and save the emptied drafts.
     */
    private var dataLoaded = false

    override fun createBinding(): ActivityWidgetEditBinding = ActivityWidgetEditBinding.inflate(layoutInflater, null, false)

    override fun getBackgroundRes(): Int = AppResources.Drawables.bg_widget_edit

    /**
     * View-state changes from the base class are not used here.
     */
    override fun onStateChanged(state: ViewState) {}

    override fun initView() {
        getBinding().titleBar.tvTitle.setFormattedText(AppResources.StringRes.widget_edit_title)
        getBinding().titleBar.ivBack.setOnClick { finish() }
        getBinding().titleBar.ivRight.setImageResource(AppResources.Drawables.ic_help)
        getBinding().titleBar.ivRight.contentDescription = getString(AppResources.StringRes.widget_add_help_title)
        getBinding().titleBar.ivRight.setOnClick {
            showHelpDialog()
        }

        viewModel?.clones?.observe(this) { list ->
            appInfoByKey.clear()
            // A null list leaves the map empty, so the refresh that follows removes every slot.
            list?.forEach { appInfoByKey[buildAppKey(it)] = it }
            dataLoaded = true
            refreshWidgets()
        }

        // Starts the load whose emission drives the first refresh.
        viewModel?.loadClones()
    }

    override fun getViewModelClass(): Class<WidgetEditViewModel> = WidgetEditViewModel::class.java

    // ================================================================
    //  生命周期
    // ================================================================

    override fun onResume() {
        super.onResume()
        // Rescans on return so widgets added or removed on the launcher show up. Before the first
        // load this is skipped.
        if (dataLoaded) refreshWidgets()
        // 刷新桌面上所有小组件的数据
        WidgetHelper.refreshAllWidgetsAsync(this)
    }

    // ================================================================
    //  刷新（重新扫描 + 重建 UI）
    // ================================================================

    private fun refreshWidgets() {
        if (!dataLoaded) return

        widgets = queryAppWidgets()
        val container = getBinding().container
        // Rows are recreated from scratch, so old rows and their adapters are dropped here.
        container.removeAllViews()

        if (widgets.isEmpty()) {
            showEmptyHint()
        } else {
            widgets.forEach { liveWidget ->
                // 移除不在 appInfoByKey 中的槽位，并更新桌面
                if (liveWidget.config.slots.removeAll { appInfoByKey[it.slotKey] == null }) {
                    // Only drafts that actually lost slots are saved and pushed to the launcher.
                    applyWidget(liveWidget)
                }
                addSlotRow(liveWidget)
            }
        }
    }

    private fun showEmptyHint() {
        layoutInflater.inflate(
            AppResources.Layouts.layout_widget_empty,
            getBinding().container,
            true
        )
    }

    // ================================================================
    //  槽位行 —— 每个小部件一行
    // ================================================================

    /**
     * 为单个活动小部件添加一行可编辑的槽位容器。
     * 槽位数 = cols × 2（2×2 显示 4 格，4×2 显示 8 格）。
     */
    private fun addSlotRow(widget: LiveWidget) {
        val rowBinding = SlotsBinding.inflate(
            layoutInflater,
            getBinding().container,
            true
        )
        rowBinding.tvTitle.setText(AppResources.StringRes.widget_slots_title)
        rowBinding.tvDesc.visibility = View.GONE

        // A 2×2 instance has cols 2 and gets 4 slots. A 4×2 instance has cols 4 and gets 8.
        val maxSlots = widget.cols * 2

        val adapter = WidgetSlotAdapter(buildSlotItems(widget.config.slots, maxSlots).toMutableList())
        // Four grid columns for both sizes: a full 2×2 row fills one line and a full 4×2 row fills
        // two.
        rowBinding.rvSlots.layoutManager = GridLayoutManager(this, 4)
        rowBinding.rvSlots.adapter = adapter
        // The callback shares the same slot list as the draft. After a move it saves and redraws
        // without the resize path.
        ItemTouchHelper(WidgetSlotTouchCallback(adapter, widget.config.slots) {
            applyWidget(widget, withResize = false)
        }).attachToRecyclerView(rowBinding.rvSlots)

        adapter.setOnItemChildClickListener { _, _, position ->
            if (position in widget.config.slots.indices) {
                widget.config.slots.removeAt(position)
                adapter.removeAt(position)

                val maxSlots = widget.cols * 2
                val hasAddSlot = adapter.data.any { it.isAddSlot }
                // Restores the add cell when a full row drops below capacity. For example, a 4×2
                // row with 8 apps has no add cell; after a delete it has 7 apps and the add cell
                // is appended.
                if (!hasAddSlot && widget.config.slots.size < maxSlots) {
                    adapter.addData(
                        adapter.data.size,
                        WidgetSlotUi(isAddSlot = true)
                    )
                }
                // Posted so icons refresh after the RecyclerView has laid out the changed items.
                rowBinding.rvSlots.post {
                    adapter.refreshIcons(rowBinding.rvSlots)
                }
                applyWidget(widget, withResize = false)
            }
        }

        // Only the add cell reacts to a plain tap; app cells ignore it.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.data.getOrNull(position)
            if (item != null && item.isAddSlot) {
                showAddAppSheet(widget)
            }
        }
    }

    // ================================================================
    //  槽位数据构建
    // ================================================================

    private fun buildSlotItems(
        slots: List<WidgetSlot>,
        maxSlots: Int
    ): List<WidgetSlotUi> {
        // Slots whose key has no app info produce no cell. The single add cell appears only while
        // the row is below capacity.
        val items = slots.mapNotNull { slot ->
            appInfoByKey[slot.slotKey]?.let { WidgetSlotUi(appInfo = it) }
        }.toMutableList()

        if (items.size < maxSlots) items.add(WidgetSlotUi(isAddSlot = true))

        return items
    }

    // ================================================================
    //  添加应用 Sheet
    // ================================================================

    private fun showAddAppSheet(widget: LiveWidget) {
        val maxSlots = widget.cols * 2
        // For example, a 4×2 widget holding 5 apps leaves 8 − 5 = 3 free slots.
        val remaining = maxSlots - widget.config.slots.size

        val allSpace = SpaceMMKVUtils.getAllSpace()
            .filter { it.id != 0 }
        val curSpace = SpaceMMKVUtils.getCurrentSelectSpace()
        // -1 is passed when no space is currently selected.
        val selectedSpaceId = curSpace?.id ?: -1

        val sheet = AddWidgetAppSheet()
        // The sheet receives a copy of the lookup map, the keys already in the widget, the free
        // slot count and the selected space.
        sheet.setup(
            allSpace,
            HashMap(appInfoByKey),
            widget.config.slots.map { it.slotKey }.toSet(),
            remaining,
            selectedSpaceId
        ) { selectedApps ->
            selectedApps.take(remaining).forEach { app ->
                widget.config.slots.add(
                    WidgetSlot(app.appPackageName, app.appUserId, app.appIdStr, app.installForm())
                )
            }
            // Saves with the resize path, then rebuilds all rows so the new slots get cells.
            applyWidget(widget)
            refreshWidgets()
        }
        sheet.show(supportFragmentManager, "AddWidgetAppSheet")
    }

    // ================================================================
    //  小部件桌面同步
    // ================================================================

    private fun applyWidget(widget: LiveWidget, withResize: Boolean = true) {
        // 持久化最新配置
        DraftStore.save(widget.appWidgetId, widget.config)

        // 根据列数选择对应的布局
        val layoutRes = if (widget.cols == 2) {
            AppResources.Layouts.widget_multi_app_2x2
        } else {
            AppResources.Layouts.widget_multi_app_4x2
        }

        // Additions and pruning take updateWidgetAsync. Drag and delete take refreshWidgetAsync.
        if (withResize) {
            WidgetHelper.updateWidgetAsync(this, widget.appWidgetId, widget.cols, layoutRes)
        } else {
            WidgetHelper.refreshWidgetAsync(this, widget.appWidgetId, widget.cols, layoutRes)
        }
    }

    // ================================================================
    //  桌面小部件扫描（AppWidgetManager）
    // ================================================================

    private fun queryAppWidgets(): List<LiveWidget> {
        val manager = AppWidgetManager.getInstance(this)
        // Pairs each provider with its column count, which drives slot capacity and layout choice.
        return listOf(
            MultiAppWidget2x2Provider::class.java to 2,
            MultiAppWidget4x2Provider::class.java to 4
        ).flatMap { (provider, cols) ->
            val componentName = ComponentName(this, provider)
            // Each instance's draft is loaded by its appWidgetId, so every row edits its own
            // persisted config.
            manager.getAppWidgetIds(componentName).map { appWidgetId ->
                LiveWidget(appWidgetId, cols, DraftStore.load(appWidgetId))
            }
        }.sortedWith(AppWidgetIdComparator())
    }

    /**
     * Ascending appWidgetId order, so older instances come first.
     */
    private class AppWidgetIdComparator : Comparator<LiveWidget> {
        override fun compare(o1: LiveWidget, o2: LiveWidget): Int =
            o1.appWidgetId.compareTo(o2.appWidgetId)
    }

    /** 构建 composite key：包名_用户 ID */
    private fun buildAppKey(bean: IAppInfoBean): String {
        // For example, package "a.b" with user 10 gives "a.b_10".
        return "${bean.appPackageName}_${bean.appUserId}"
    }

    /**
     * The config object is shared with the row's callbacks, which mutate its slots before each
     * save.
     */
    data class LiveWidget(
        val appWidgetId: Int,
        val cols: Int,
        val config: WidgetDraft
    )

    private fun showHelpDialog() {
        /**
         * A single-button information dialog, with the cancel button hidden.
         */
        CommonDialog().apply {
            title = getString(AppResources.StringRes.widget_add_help_title)
            message = getString(AppResources.StringRes.widget_add_help_content)
            hideCancel = true
        }.show(supportFragmentManager, "WidgetAddHelp")
    }

    companion object {
        /**
         * Entry point for opening the editor from any caller with a Context.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, WidgetEditActivity::class.java))
        }
    }
}
