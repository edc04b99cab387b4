/*
 * Models one row of the batch clone list. Its itemType, which getViewType returns, picks the
 * layout, and each factory fills only the field that type uses: a title for titles, an app for
 * apps, and neither for the search row.
 */
package dialog.adapter

import com.solvizo.base.guestapp.bean.AppInfo

class CloneListItem(
    val itemType: Int,
    val title: String? = null,
    val app: AppInfo? = null,
) : adapter.MultiItemEntity {

    override fun getViewType(): Int {
        return itemType
    }

    companion object Factory {
        const val TYPE_TITLE = 1
        const val TYPE_APP = 2
        const val TYPE_SEARCH = 3

        fun ofApp(app: AppInfo): CloneListItem {
            return CloneListItem(TYPE_APP, null, app)
        }

        fun ofTitle(title: String): CloneListItem {
            return CloneListItem(TYPE_TITLE, title, null)
        }

        fun ofSearch(): CloneListItem {
            return CloneListItem(TYPE_SEARCH, null, null)
        }
    }
}
