/*
 * Binds each RunningAppInfo into a side dock row. convert fills the row's icon, a badge in the
 * colour of the space that owns the app, a clone number and the running time in minutes. It also
 * sets up an action button that shows only while the app runs. The space badge comes from the
 * stored space list, which is read again on every bind. Clicks go to two optional callbacks that
 * are read only when a click happens, so the owner can assign them at any time.
 */
package app.sidedock

import adapter.BaseViewHolder
import adapter.ItemViewHolder
import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.language.setFormattedText
import app.language.setTextColorRes
import com.pelredex.base.utils.loadImage
import com.pelredex.base.utils.setFastClickListener
import com.solvizo.base.guestapp.RunningAppInfo
import com.qualenor.multispace.utils.SpaceColors
import com.qualenor.multispace.utils.SpaceMMKVUtils
import kotlin.math.max
import res.AppResources

/**
 * 侧边栏 App 列表适配器：显示图标、所属空间颜色、克隆序号与运行时长。
 */
class SideDockAppAdapter : ItemViewHolder<RunningAppInfo, BaseViewHolder>(AppResources.Layouts.item_side_dock_app, null) {

    /**
     * Called with the item when its icon is tapped; nothing happens while it is null.
     */
    var itemClickListener: ((RunningAppInfo) -> Unit)? = null
    /**
     * Called from the action button with the item and the row's adapter position at the time of
     * the click.
     */
    var itemPositionClickListener: ((RunningAppInfo, Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: RunningAppInfo) {
        // App 图标
        helper.itemView.findViewById<ImageView?>(AppResources.Ids.iv_app_icon)?.apply {
            loadImage(item.appInfo.appEditLogo)
        }

        // 空间标识：App 所属空间不是当前选中空间、且颜色有效时显示该空间颜色
        val badgeView = helper.itemView.findViewById<View>(AppResources.Ids.space_badge)
        val allSpaces = SpaceMMKVUtils.getAllSpace()
        // If no space is selected this is null, so any owning space passes the id check below.
        val currentSpaceId = allSpaces.find { it.isSelected }?.id
        // Matches on both package name and user id, so clones under different users can belong to
        // different spaces; the first matching space wins.
        val ownerSpace = allSpaces.firstOrNull { space ->
            space.appList.any {
                it.packageName == item.appInfo.appPackageName &&
                    it.userId == item.appInfo.appUserId
            }
        }
        if (ownerSpace != null && ownerSpace.id != currentSpaceId &&
            SpaceColors.instance.isValidColor(ownerSpace.spaceColor)
        ) {
            badgeView.backgroundTintList = ColorStateList.valueOf(
                SpaceColors.instance.getColor(ownerSpace.spaceColor)
            )
            badgeView.visibility = View.VISIBLE
        } else {
            badgeView.visibility = View.GONE
        }

        // 克隆序号角标：cloneIndex >= 2 时显示
        helper.itemView.findViewById<TextView>(AppResources.Ids.tv_clone_index).apply {
            val idx = item.appInfo.cloneIndex
            // For example, cloneIndex 1 hides the label, while 3 shows "3".
            if (idx >= 2) {
                text = idx.toString()
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // 运行时长（分钟，至少为 1）
        helper.itemView.findViewById<TextView>(AppResources.Ids.tv_running_time).apply {
            setTextColorRes(AppResources.Colors.running_time_text)
            visibility = if (item.isRunning) View.VISIBLE else View.GONE
            // Integer division truncates and the floor is 1 minute; for example, 90 seconds gives
            // 1, and 30 seconds gives 0, which is raised to 1.
            val runningMinutes = max(
                1L,
                (System.currentTimeMillis() - (item.firstRunTime ?: 0L)) / 60_000
            )
            setFormattedText(AppResources.StringRes.running_minutes, runningMinutes.toString())
        }

        // 仅运行中显示的按钮，点击回调条目及其位置
        helper.itemView.findViewById<ImageView>(AppResources.Ids.iv_action).apply {
            visibility = if (item.isRunning) View.VISIBLE else View.GONE
            setFastClickListener {
                // layoutPosition is read at click time, so it reflects moves made after binding.
                itemPositionClickListener?.invoke(item, helper.layoutPosition)
            }
        }

        // 点击图标
        helper.itemView.findViewById<ImageView?>(AppResources.Ids.iv_app_icon)?.setFastClickListener {
            itemClickListener?.invoke(item)
        }
    }

}
