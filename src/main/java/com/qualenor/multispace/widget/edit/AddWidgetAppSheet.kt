/*
 * A full-height bottom sheet that lets the user pick apps, one space at a time, and hands the
 * choices to a callback. setup must run before the view is created, because onViewCreated reads
 * the spaces it stores. setup also stores the app lookup map, the keys that are already added, the
 * selection limit and the callback, and it picks the starting space. onViewCreated wires the space
 * tabs, the search box and the app list, then opens the starting space, which may first need a
 * password dialog. Any change of space or search text rebuilds the list from the current space,
 * and selectedApps keeps the picks across spaces until confirm sends them.
 */
package com.qualenor.multispace.widget.edit

import dialog.adapter.SpaceTabAdapter
import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.qualenor.multispace.bean.SpaceItem
import com.solvizo.dialog.PasswordDialogFragment
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.utils.ToastUtils2
import appcontext.AppContextHolder
import helper.DebouncedTextWatcher
import res.R

/**
 * 添加挂件 BottomSheet
 * 横向空间选择器、应用列表和确认按钮
 */
class AddWidgetAppSheet : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "AddWidgetAppSheet"
        /**
         * When this id is among the spaces, setup picks it over preferredSpaceId.
         */
        const val DEFAULT_SPACE_ID = 1

        fun newInstance(): AddWidgetAppSheet = AddWidgetAppSheet()
    }

    private var spaces: MutableList<SpaceItem> = mutableListOf()
    /**
     * Keyed as packageName_userId, the same format as appKey. buildAppItems drops any space app
     * that has no entry here.
     */
    private var appMap: Map<String, IAppInfoBean> = emptyMap()
    /**
     * Keys in appKey format. Matching rows are flagged as added, and tapping them shows an error
     * instead of selecting.
     */
    private var addedKeys: Set<String> = emptySet()
    /**
     * Stays 0 until setup runs, and with 0 every new pick is refused.
     */
    private var maxSelectable = 0
    private var onConfirm: ((List<IAppInfoBean>) -> Unit)? = null

    /**
     * -1 means no space, and buildAppItems then returns an empty list.
     */
    private var selectedSpaceId: Int = -1
    private var searchQuery: String = ""
    /**
     * Keeps picks in click order, and that order reaches the callback. Switching space or
     * searching does not clear it.
     */
    private val selectedApps = LinkedHashMap<String, IAppInfoBean>()

    private lateinit var appAdapter: AddWidgetAppAdapter
    private lateinit var spaceAdapter: SpaceTabAdapter

    private var spaceRecyclerView: RecyclerView? = null
    private var appRecyclerView: RecyclerView? = null
    private var emptyView: View? = null
    private var confirmButton: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AddWidgetSheetStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sheet_add_widget_app, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(true)
        // BottomSheet 高度设为屏幕高度的 92%，并直接展开
        val bottomSheetDialog = dialog as? BottomSheetDialog
        val sheetView = bottomSheetDialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        sheetView?.let { view ->
            val screenHeight = Resources.getSystem().displayMetrics.heightPixels
            val params = view.layoutParams
            // For example, a 2000 px screen gives a 1840 px sheet.
            params.height = (screenHeight * 0.92).toInt()
            val behavior = BottomSheetBehavior.from(view)
            behavior.skipCollapsed = true
            behavior.isDraggable = false
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 关闭按钮
        view.findViewById<View>(R.id.btn_close).setOnClickListener { dismiss() }

        // 初始化视图引用
        spaceRecyclerView = view.findViewById(R.id.rv_space)
        appRecyclerView = view.findViewById(R.id.rv_app)
        emptyView = view.findViewById(R.id.empty_view)
        confirmButton = view.findViewById(R.id.btn_confirm)

        // 空间横向列表 — 复用 SpaceTabAdapter，只有一个空间时隐藏
        val hasMultipleSpaces = spaces.size > 1
        spaceRecyclerView?.visibility = if (hasMultipleSpaces) View.VISIBLE else View.GONE
        spaceAdapter = SpaceTabAdapter(R.layout.item_space_tab, true)
        spaceRecyclerView?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(SpacingDecoration(resources.getDimensionPixelSize(R.dimen.space_item_spacing)))
            adapter = spaceAdapter
        }
        spaceAdapter.setOnItemClickListener { _, _, position -> onSpaceClick(position) }

        // 搜索
        val searchInput: EditText = view.findViewById(R.id.et_search)
        DebouncedTextWatcher.attach(searchInput)
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimmed, so a query of only spaces counts as empty and shows every app.
                searchQuery = s?.toString()?.trim() ?: ""
                refreshAppList()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // 应用网格
        appAdapter = AddWidgetAppAdapter(mutableListOf())
        appRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
        appRecyclerView?.adapter = appAdapter
        appAdapter.setOnItemClickListener { _, _, position -> onAppClick(position) }

        // 确认按钮
        confirmButton?.setOnClickListener {
            // Sends the picks from every space visited, not just the current one.
            onConfirm?.invoke(selectedApps.values.toList())
            dismiss()
        }

        // 刷新空间列表
        refreshSpaceList()

        // 选中当前空间，找不到时直接刷新应用列表
        val defaultSpace = spaces.firstOrNull { it.id == selectedSpaceId }
        if (defaultSpace != null) {
            selectSpace(defaultSpace, force = true)
        } else {
            refreshAppList()
        }
    }

    fun setup(
        spaces: List<SpaceItem>,
        cloneMap: Map<String, IAppInfoBean>,
        addedKeys: Set<String>,
        maxCount: Int,
        preferredSpaceId: Int,
        callback: (List<IAppInfoBean>) -> Unit
    ): AddWidgetAppSheet {
        this.spaces = spaces.toMutableList()
        appMap = cloneMap
        this.addedKeys = addedKeys
        maxSelectable = maxCount
        onConfirm = callback
        // Ids [1,3] with preferred 3 give 1. Ids [2,3] with preferred 3 give 3. Ids [2,3] with
        // preferred 5 give 2. No spaces give -1.
        selectedSpaceId = when {
            spaces.isNotEmpty() && spaces.any { it.id == DEFAULT_SPACE_ID } -> DEFAULT_SPACE_ID
            spaces.isNotEmpty() && spaces.any { it.id == preferredSpaceId } -> preferredSpaceId
            spaces.isNotEmpty() -> spaces.firstOrNull()?.id ?: -1
            else -> -1
        }
        return this
    }

    private fun refreshSpaceList() {
        spaces.forEach { it.isSelected = it.id == selectedSpaceId }
        spaceAdapter.setList(spaces)
    }

    private fun onSpaceClick(position: Int) {
        val space = spaceAdapter.data.getOrNull(position) ?: return
        // 已经是当前选中且已加载的空间，不做任何操作
        if (space.id == selectedSpaceId &&
            (emptyView?.visibility == View.VISIBLE || appRecyclerView?.visibility == View.VISIBLE)
        ) return
        selectSpace(space, force = false)
    }

    private fun selectSpace(space: SpaceItem, force: Boolean) {
        if (requiresUnlock(space)) {
            // A space that needs unlocking is opened without a prompt when the unlock feature is
            // turned off.
            if (!AppContextHolder.isSpaceUnlockEnabled) {
                setSelectedSpaceId(space.id)
                return
            }
            // 首次进入时先清空应用列表，解锁成功后再加载
            if (force) {
                clearAppList()
            }
            val dialog = PasswordDialogFragment()
            // The space changes only on success. If the dialog closes any other way,
            // selectedSpaceId stays as it was.
            dialog.successCallback = { setSelectedSpaceId(space.id) }
            dialog.show(parentFragmentManager, "SpaceUnlock")
            return
        }
        setSelectedSpaceId(space.id)
    }

    private fun setSelectedSpaceId(spaceId: Int) {
        selectedSpaceId = spaceId
        refreshSpaceList()
        refreshAppList()
    }

    private fun requiresUnlock(space: SpaceItem): Boolean {
        // A locked space asks for a password only when one is saved.
        if (!space.isLock) return false
        val pwd = SpaceMMKVUtils.appPwd
        return !pwd.isNullOrEmpty()
    }

    private fun onAppClick(position: Int) {
        val item = appAdapter.data.getOrNull(position) ?: return
        // 已添加的挂件不可选择
        if (item.added) {
            ToastUtils2.show(requireContext(), getString(R.string.widget_app_already_added), ToastUtils2.ToastType.ERROR)
            return
        }
        val key = appKey(item.bean)
        // A tap on a picked app unpicks it. The limit is checked only when adding.
        if (key in selectedApps) {
            selectedApps.remove(key)
        } else {
            if (selectedApps.size >= maxSelectable) {
                ToastUtils2.show(requireContext(), getString(R.string.widget_app_select_limit), ToastUtils2.ToastType.ERROR)
                return
            }
            selectedApps[key] = item.bean
        }
        // The row flag is flipped only after selectedApps has changed, so the row and the map stay
        // in step.
        item.selected = !item.selected
        appAdapter.notifyItemChanged(position)
    }

    private fun appKey(bean: IAppInfoBean): String {
        // For example, package com.example.app with user 10 gives "com.example.app_10". The same
        // package under another user gets its own key.
        return "${bean.appPackageName}_${bean.appUserId}"
    }

    private fun buildAppItems(): MutableList<SelectableClone> {
        val currentSpace = spaces.firstOrNull { it.id == selectedSpaceId } ?: return mutableListOf()
        val apps = currentSpace.appList.mapNotNull { app ->
            val key = "${app.packageName}_${app.userId}"
            appMap[key]
        }.distinctBy { appKey(it) }
            .filter { matchesSearch(it) }
        return apps.map {
            val key = appKey(it)
            SelectableClone(
                bean = it,
                selected = key in selectedApps,
                added = key in addedKeys
            )
        }.toMutableList()
    }

    private fun matchesSearch(bean: IAppInfoBean): Boolean {
        if (searchQuery.isEmpty()) {
            return true
        }
        // The edited name wins over the app name. If both are null the name is "", which matches
        // no non-empty query.
        val name = bean.appEditName ?: bean.appNameStr ?: ""
        return name.contains(searchQuery, ignoreCase = true)
    }

    private fun refreshAppList() {
        val items = buildAppItems()
        appAdapter.setList(items)
        val isEmpty = items.isEmpty()
        emptyView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        appRecyclerView?.visibility = if (isEmpty) View.GONE else View.VISIBLE
        // Confirm is hidden whenever this space shows no rows, even if other spaces hold picks.
        confirmButton?.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    private fun clearAppList() {
        // Hides the empty view too, so neither view is visible until setSelectedSpaceId reloads
        // the list.
        appAdapter.setList(mutableListOf())
        appRecyclerView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
        confirmButton?.visibility = View.GONE
    }

    /** 简单的 RecyclerView 横向间距装饰 */
    private class SpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Puts a gap to the right of every tab, the last one included.
            outRect.right = spacing
        }
    }
}
