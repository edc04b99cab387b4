/*
 * Shows a grid whose first row is a search box, followed by full-width section titles and app
 * cells that the user taps to pick apps for cloning. Picks are kept by package name in tap order,
 * so the selection survives rebinding and list refreshes. A tap asks canSelectMore before adding,
 * and calls onReachLimit when refused. An accepted tap reports through onToggleSelect, redraws the
 * app's rows, then reports the new count through onSelectChanged. Typing in the search box goes to
 * onSearch, and setItems swaps the rows below the search box without touching it.
 */
package dialog.adapter

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.solvizo.base.guestapp.bean.AppInfo
import com.qualenor.multispace.utils.ImageUtils
import res.AppResources
import utils.ViewAnimUtils

class BatchCloneAdapter(
    private val onSelectChanged: (Int) -> Unit,
    private val canSelectMore: (count: Int) -> Boolean,
    private val onReachLimit: () -> Unit,
    private val onSearch: (String) -> Unit,
    private val onSearchClick: () -> Unit = {},
    private val onToggleSelect: (Boolean) -> Unit = {},
) : adapter.MultiTypeItemAdapter<CloneListItem, adapter.BaseViewHolder>(0, ArrayList()) {

    // Turns true on the first non-blank query and is never reset, so onSearchClick fires at most
    // once per adapter.
    private var textEdited: Boolean = false

    init {
        addItemType(CloneListItem.TYPE_SEARCH, AppResources.Layouts.itemBatchCloneSearch)
        addItemType(CloneListItem.TYPE_TITLE, AppResources.Layouts.itemBatchCloneTitle)
        addItemType(CloneListItem.TYPE_APP, AppResources.Layouts.itemBatchCloneApp)

        // The search box and the section titles span the full row
        setSpanSizeLookup { manager, position ->
            val item = data.getOrNull(position)
            // A position with no item, such as one past the end of the data, falls to the else
            // branch and gets one span.
            when (item?.itemType) {
                CloneListItem.TYPE_TITLE,
                CloneListItem.TYPE_SEARCH -> manager.spanCount
                else -> 1
            }
        }
    }

    // The linked set drops duplicate package names and keeps the order in which they were picked,
    // which selectedInOrder relies on.
    private val selectedPackages = linkedSetOf<String>()

    fun getSelectedCount(): Int = selectedPackages.size

    // Redraws every row whose app has this package name. A null argument also matches rows with no
    // app, such as the search and title rows.
    fun notifyPackageChanged(packageName: String?) {
        data.forEachIndexed { index, item ->
            if (item.app?.packageName == packageName) {
                notifyItemChanged(index)
            }
        }
    }

    fun setItems(content: List<CloneListItem>) {
        // When the search row is already first, only rows 1 and later are replaced, so the search
        // row is never removed or notified.
        if (data.isNotEmpty() && data[0].itemType == CloneListItem.TYPE_SEARCH) {
            val removedCount = data.size - 1
            if (removedCount > 0) {
                // Removing from the end keeps the lower indices valid while looping. For example,
                // 5 rows remove indices 4 to 1, then notify 4 removed from position 1.
                for (index in data.lastIndex downTo 1) {
                    data.removeAt(index)
                }
                notifyItemRangeRemoved(1, removedCount)
            }
            if (content.isNotEmpty()) {
                data.addAll(content)
                notifyItemRangeInserted(1, content.size)
            }
            return
        }
        // With empty data, or data not led by a search row, the whole list is rebuilt with a new
        // search row in front of the content.
        setList(ArrayList<CloneListItem>(content.size + 1).apply {
            add(CloneListItem.ofSearch())
            addAll(content)
        })
    }

    // Maps each selected package back to its AppInfo in source, in pick order. Packages missing
    // from source are dropped. If source repeats a package name, the last entry wins, because
    // associateBy keeps the later one.
    fun selectedInOrder(source: List<AppInfo>): List<AppInfo> {
        val indexMap = source.associateBy { it.packageName }
        return selectedPackages.mapNotNull { packageName ->
            indexMap[packageName]
        }
    }

    private fun toggleSelection(app: AppInfo) {
        // Apps without a package name can't be selected, and the tap is ignored.
        val pkg = app.packageName ?: return
        val removing = pkg in selectedPackages
        if (removing) {
            selectedPackages.remove(pkg)
        } else {
            // The check gets the count before adding. For example, a rule of count < 3 lets the
            // third pick in and refuses the fourth.
            if (!canSelectMore(selectedPackages.size)) {
                onReachLimit()
                return
            }
            selectedPackages.add(pkg)
        }
        // Passes true when the app was added and false when it was removed.
        onToggleSelect(!removing)
        notifyPackageChanged(pkg)
        onSelectChanged(selectedPackages.size)
    }


    private fun updateSelected(view: View, packageName: String?) {
        view.isSelected = packageName in selectedPackages
    }

    override fun convert(helper: adapter.BaseViewHolder, item: CloneListItem) {
        when (item.itemType) {
            CloneListItem.TYPE_TITLE -> {
                helper.setText(AppResources.Ids.tvTitle, item.title.orEmpty())
            }

            CloneListItem.TYPE_APP -> {
                val itemApp = item.app ?: return
                val iconView: ImageView = helper.getView(AppResources.Ids.ivAppIcon)
                itemApp.icon?.let { drawable ->
                    val size = iconView.layoutParams.width.takeIf { it > 0 }
                        ?: 54
                    iconView.setImageBitmap(ImageUtils.drawableToBitmap(iconView.context, drawable, size))
                } ?: iconView.setImageDrawable(null)

                // Non-64-bit apps are dimmed here, and their taps are ignored below.
                iconView.alpha = if (itemApp.is64bit) 1f else 0.5f

                helper.getView<TextView>(AppResources.Ids.tvAppName).text = itemApp.name

                val selectedView: View = helper.getView(AppResources.Ids.vSelected)
                updateSelected(selectedView, itemApp.packageName)

                // The listener is set again on every bind, so it always acts on the item currently
                // shown in this holder.
                helper.itemView.setOnClickListener {
                    if (!itemApp.is64bit) {
                        return@setOnClickListener
                    }
                    toggleSelection(itemApp)
                }
            }

            CloneListItem.TYPE_SEARCH -> {
                val editText: EditText = helper.getView(AppResources.Ids.etSearch)
                // The tag marks an EditText that already has its listener
                if (editText.getTag(AppResources.Ids.etSearch) != true) {
                    ViewAnimUtils.initEditText(editText)
                    editText.addTextChangedListener(object : android.text.TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            val query = s?.toString().orEmpty()
                            if (!textEdited && query.isNotBlank()) {
                                textEdited = true
                                onSearchClick()
                            }
                            // Runs on every edit, including a cleared or blank box, so listeners
                            // also learn when the query goes empty.
                            onSearch(query)
                        }
                    })
                    editText.setTag(AppResources.Ids.etSearch, true)
                }
            }

            else -> Unit
        }
    }
}
