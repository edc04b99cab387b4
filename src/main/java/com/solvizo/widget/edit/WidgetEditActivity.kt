package com.solvizo.widget.edit

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.onClick
import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.qualenor.multispace.appwidget.MultiAppWidget2x2Provider
import com.qualenor.multispace.appwidget.MultiAppWidget4x2Provider
import com.qualenor.multispace.appwidget.WidgetUpdater
import com.qualenor.multispace.dialog.HelpDialog
import com.qualenor.multispace.utils.SpaceRepository
import app.R
import config.WidgetConfig
import widgetconfig.WidgetConfigStore
import databinding.ActivityWidgetEditBinding
import databinding.WidgetSlotsBinding
import state.UiState
import ui.setTextRes

/**
 * Lets the user choose the apps shown by each multi-app home-screen widget.
 *
 * Shows one block per widget instance, ordered by appWidgetId. Each block renders the configured
 * apps that are still installed, plus a `+` placeholder while there is room (`cols * 2` slots).
 *
 * Tapping `+` opens [AddWidgetAppSheet]; icons can be dragged to reorder them within the widget via
 * [DragCallback]. Any change is persisted via [WidgetConfigStore] + [WidgetUpdater] so the
 * home-screen widget refreshes immediately.
 */
class WidgetEditActivity : BaseMVVMActivity<ActivityWidgetEditBinding, WidgetEditViewModel>() {

    /** A bound host widget together with its resolved grid cell size and current config. */
    data class LiveWidget(val appWidgetId: Int, val cols: Int, val config: WidgetConfig)

    /**
     * Guards renders and self-heal until the first clone list has been delivered.
     */
    private var appsLoaded = false
    private var hostWidgets: List<LiveWidget> = mutableListOf()
    private val installedApps = HashMap<String, IAppInfoBean>()

    override fun getLayoutId() = R.drawable.widget_edit_background

    override fun createBinding() = ActivityWidgetEditBinding.inflate(layoutInflater, null, false)

    override fun getViewModelClass() = WidgetEditViewModel::class.java

    override fun renderState(state: UiState) {}

    override fun initViews() {
        binding.titleBar.tvTitle.setTextRes(R.string.widget_edit_title)
        binding.titleBar.ivBack.onClick { onBackClicked(it) }
        binding.titleBar.ivRight.setImageResource(R.drawable.ic_widget_help)
        binding.titleBar.ivRight.contentDescription = getString(R.string.widget_help_title)
        binding.titleBar.ivRight.onClick { onHelpClicked(it) }

        viewModel?.clones?.observe(this) { onAppsLoadedCallback(it) }
        viewModel?.loadClones()
    }

    private fun onBackClicked(view: View) { finish() }

    private fun onHelpClicked(view: View) {
        HelpDialog().apply {
            title = getString(R.string.widget_help_title)
            content = getString(R.string.widget_help_content)
            singleButton = true
        }.show(supportFragmentManager, "WidgetAddHelp")
    }

    private fun onAppsLoadedCallback(list: List<IAppInfoBean>?) {
        // Cleared so clones gone since the last load stop counting as installed.
        installedApps.clear()
        list?.forEach { installedApps[it.key()] = it }
        appsLoaded = true
        renderAll()
    }

    /** "package_userId" identity key for an installed clone. */
    private fun IAppInfoBean.key(): String = "${appPackageName}_$appUserId"

    /** Resolves each widget host to its grid size + config, sorted by appWidgetId. */
    private fun loadHostWidgets(): List<LiveWidget> {
        val manager = AppWidgetManager.getInstance(this)
        val widgets = mutableListOf<LiveWidget>()
        listOf(
            MultiAppWidget2x2Provider::class.java to 2,
            MultiAppWidget4x2Provider::class.java to 4,
        ).forEach { (cls, cols) ->
            manager.getAppWidgetIds(ComponentName(this, cls)).forEach { id ->
                widgets += LiveWidget(id, cols, WidgetConfigStore.load(id))
            }
        }
        // Stable order: by appWidgetId.
        widgets.sortBy { it.appWidgetId }
        return widgets
    }

    private fun renderAll() {
        // Rendering before the clone list arrives would make the self-heal below treat every
        // configured app as uninstalled, then erase and persist that empty config.
        if (!appsLoaded) return
        val list = loadHostWidgets()
        hostWidgets = list
        // Cleared first so repeated renders (resume, add) don't stack duplicate blocks.
        binding.container.removeAllViews()
        if (list.isEmpty()) {
            showEmptyState()
            return
        }
        for (widget in list) {
            // Self-heal: drop configured packages no longer installed (and persist).
            if (widget.config.apps.removeAll { installedApps[it.key()] == null }) {
                updateWidget(widget, refresh = true)
            }
            renderWidgetBlock(widget)
        }
    }

    private fun showEmptyState() {
        layoutInflater.inflate(R.layout.layout_widget_edit_empty, binding.container, true)
    }

    /** Inflates and wires one widget block: title + slot grid with 4 columns. */
    private fun renderWidgetBlock(widget: LiveWidget) {
        val block = WidgetSlotsBinding.inflate(layoutInflater, binding.container, true)
        block.title.setText(R.string.widget_slots_title)
        block.hint.visibility = View.GONE

        // Two rows per widget: a 2x2 gives 4 slots, a 4x2 gives 8.
        val slotCount = widget.cols * 2
        val adapter = WidgetEditAdapter(buildSlotItems(widget.config.apps, slotCount))
        block.rvSlots.layoutManager = GridLayoutManager(this, 4)
        block.rvSlots.adapter = adapter

        // Drag-to-reorder within the widget.
        val touchCallback = DragCallback(adapter, widget.config.apps) {
            refreshWidget(widget)
        }
        ItemTouchHelper(touchCallback).attachToRecyclerView(block.rvSlots)

        adapter.onSlotClicked = { _, _, index ->
            val item = adapter.data.getOrNull(index)
            if (item?.isAdd == true) showAddAppSheet(widget)
        }

        adapter.onSlotRemoved = { _, _, index ->
            removeSlot(widget, adapter, block, index)
        }
    }

    /**
     * Builds the display list for a widget: configured apps that are still installed, in stored
     * display order, followed by one `+` placeholder when fewer than [slotCount].
     */
    private fun buildSlotItems(apps: List<WidgetAppEntry>, slotCount: Int): MutableList<WidgetItemModel> {
        val items = mutableListOf<WidgetItemModel>()
        apps.forEach { entry ->
            installedApps[entry.key()]?.let { items += WidgetItemModel(it, isAdd = false) }
        }
        // At most one `+` is shown, however many slots are free.
        if (items.size < slotCount) {
            items += WidgetItemModel(null, isAdd = true)
        }
        return items
    }

    // -------------------------------------------------------------------------
    // Add / edit apps
    // -------------------------------------------------------------------------

    /** Prompts for one or more available apps to fill the widget's remaining empty `+` slots. */
    private fun showAddAppSheet(widget: LiveWidget) {
        val slotCount = widget.cols * 2
        // Free slots. For example, a 4x2 widget has 8 slots; with 5 configured, 3 remain.
        val remaining = slotCount - widget.config.apps.size
        // The space with id 0 is never offered.
        val spaces = SpaceRepository.spaces().filter { it.id != 0 }
        // Falls back to -1 when there is no current space.
        val currentSpaceId = SpaceRepository.current()?.id ?: -1
        AddWidgetAppSheet()
            .apply {
                // The sheet gets a copy of the installed map and the keys already on this widget,
                // so it cannot alter this activity's map.
                setup(
                    spaces,
                    HashMap(installedApps),
                    widget.config.apps.map { it.key() }.toMutableSet(),
                    remaining,
                    currentSpaceId,
                ) { chosen -> addChosenApps(remaining, widget, chosen) }
            }
            .show(supportFragmentManager, "AddWidgetAppSheet")
    }

    private fun addChosenApps(remaining: Int, widget: LiveWidget, chosen: List<IAppInfoBean>) {
        // Caps the selection at the free slot count even if the sheet returns more.
        chosen.take(remaining).forEach { bean ->
            widget.config.apps.add(
                WidgetAppEntry(
                    bean.appPackageName,
                    bean.appUserId,
                    bean.appIdStr,
                    bean.installForm(),
                )
            )
        }
        updateWidget(widget)
        // Rebuilds every block from freshly loaded configs so the new entries appear.
        renderAll()
    }

    private fun removeSlot(widget: LiveWidget, adapter: WidgetEditAdapter, block: WidgetSlotsBinding, index: Int) {
        // The `+` placeholder sits at index apps.size and is rejected here. This index-to-entry
        // mapping relies on the adapter listing exactly config.apps in order, which holds after
        // the self-heal in renderAll.
        if (index !in 0 until widget.config.apps.size) return
        widget.config.apps.removeAt(index)
        adapter.data.removeAt(index)
        adapter.notifyItemRemoved(index)
        val slotCount = widget.cols * 2
        val data = adapter.data
        // Restores a single `+` only if none is shown and there is room. For example, a full 2x2
        // (4 of 4) dropping to 3 gets a `+` back; a 4x2 that already shows one does not get a
        // second.
        if (data.none { it.isAdd } && widget.config.apps.size < slotCount) {
            adapter.insertItem(adapter.data.size, WidgetItemModel(null, isAdd = true))
        }
        // Posted so the adapter is re-attached after the pending removal has been laid out.
        block.rvSlots.post { adapter.attachTo(block.rvSlots) }
        // Uses bind rather than update; renderAll is not called, so the other blocks are left
        // untouched.
        updateWidget(widget, refresh = false)
    }

    private fun refreshWidget(widget: LiveWidget) = updateWidget(widget, refresh = false)

    /**
     * Persists [widget]'s [WidgetConfig] and pushes it to the home-screen widget instance, via
     * [WidgetUpdater.update] when [refresh] is set and [WidgetUpdater.bind] otherwise.
     */
    private fun updateWidget(widget: LiveWidget, refresh: Boolean = true) {
        WidgetConfigStore.save(widget.appWidgetId, widget.config)
        // Any column count other than 2 uses the 4x2 layout.
        val layout = if (widget.cols == 2) R.layout.widget_multi_app_2x2 else R.layout.widget_multi_app_4x2
        if (refresh) {
            WidgetUpdater.update(this, widget.appWidgetId, widget.cols, layout)
        } else {
            WidgetUpdater.bind(this, widget.appWidgetId, widget.cols, layout)
        }
    }

    companion object Launcher {
        fun launch(context: Context) =
            context.startActivity(Intent(context, WidgetEditActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        // Skipped until clones have loaded, for the same reason as in renderAll. Otherwise it
        // rebuilds so widgets added or removed on the home screen while away are picked up.
        if (appsLoaded) renderAll()
        WidgetUpdater.refreshAll(this)
    }
}
