package ext

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import com.qualenor.multispace.bean.SpaceItem
import com.qualenor.multispace.main.MainEventBus
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.solvizo.base.guestapp.AppDataViewModel
import com.solvizo.base.guestapp.AppOptionViewModel
import com.solvizo.dialog.SpaceEditorSheet
import com.solvizo.main.AppActionPopup
import com.solvizo.setting.VipActivity
import dialog.adapter.SpaceListAdapter

/**
 * Opens a clone's action menu (AppActionPopup) under [anchor] for the current space and returns its
 * window, or null when none was shown (no current space, finishing activity).
 */
fun FragmentActivity.showAppMenuPopup(
    activity: FragmentActivity,
    anchor: View,
    appOptionViewModel: AppOptionViewModel,
    appDataViewModel: AppDataViewModel,
    item: Any?,
    position: Int,
): PopupWindow? {
    val spaceId = SpaceMMKVUtils.getCurrentSelectSpace()?.id ?: return null
    val popup = AppActionPopup(activity)
    popup.showPopup(anchor, appOptionViewModel, appDataViewModel, item, spaceId)
    return popup.window()
}

/**
 * The space list under the home header. Picking a space makes it current and reloads the home
 * grid ([onSwitched] runs then); without VIP only the default space (id 1) can be picked and the
 * others lead to the VIP page. A row's add button opens the space editor, a VIP feature too.
 * [onDismiss] runs whenever the popup closes.
 */
fun FragmentActivity.showSpacePopup(anchor: View, onSwitched: () -> Unit, onDismiss: () -> Unit): PopupWindow {
    val activity = this
    val content = LayoutInflater.from(activity).inflate(R.layout.popup_space_list, null)
    val popup = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        setOnDismissListener { onDismiss() }
    }
    val spaces: MutableList<SpaceItem> = SpaceMMKVUtils.getAllSpace().sortedBy { it.sortIndex }.toMutableList()
    val adapter = SpaceListAdapter()
    content.findViewById<RecyclerView>(R.id.rv_space_popup).apply {
        layoutManager = LinearLayoutManager(activity)
        this.adapter = adapter
    }
    adapter.setList(spaces)
    adapter.setOnItemChildClickListener { _, view, position ->
        val space = spaces.getOrNull(position) ?: return@setOnItemChildClickListener
        val isVip = SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo())
        when (view.id) {
            R.id.ll_group -> {
                if (!isVip && space.id != 1) {
                    VipActivity.start(activity, "space")
                    return@setOnItemChildClickListener
                }
                if (!space.isSelected) {
                    spaces.forEach { it.isSelected = it.id == space.id }
                    SpaceMMKVUtils.saveSpace(spaces)
                    MainEventBus.spaceAppsChanged.send(true)
                    onSwitched()
                }
                popup.dismiss()
            }
            R.id.tv_add -> {
                popup.dismiss()
                if (!isVip) VipActivity.start(activity, "space")
                else SpaceEditorSheet.newInstance().show(activity.supportFragmentManager, "SpaceEditorSheet")
            }
        }
    }
    popup.showAsDropDown(anchor)
    return popup
}
