/*
 * Binds SpaceItem rows in either an editable mode or a read-only vipOnly mode. In editable mode it
 * registers child clicks on the group and add views and shows the more and checked icons. In
 * vipOnly mode those icons are hidden, and spaces other than id 1 are dimmed to half alpha for
 * non-VIP users. The more icon becomes a lock only when the space is locked and a non-empty app
 * password is stored.
 */
package dialog.adapter

import res.AppResources.Drawables
import res.AppResources.Ids
import res.AppResources.Layouts
import adapter.ItemViewHolder
import adapter.ItemHelper
import com.qualenor.multispace.bean.SpaceItem
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.utils.SpaceIconMapper

class SpaceListAdapter(
    val vipOnly: Boolean = false,
) : ItemViewHolder<SpaceItem, ItemHelper>(Layouts.item_space_list, null) {
    override fun convert(helper: ItemHelper, item: SpaceItem?) {
        item?.apply {
            if (!vipOnly) {
                helper.addOnClickListener(Ids.ll_group) // ll_group
                helper.addOnClickListener(Ids.tv_add) // tv_add
            }
            helper.setVisible(Ids.iv_more, !vipOnly) // iv_more
            helper.setVisible(Ids.iv_checked, !vipOnly) // iv_checked
            helper.setText(Ids.tv_space_name, name)
            helper.setImageResource(
                Ids.iv_more,
                if (isLock && !SpaceMMKVUtils.getAppPwd()
                        .isNullOrEmpty()
                ) Drawables.ic_space_locked else Drawables.ic_space_more
            )
            // white_rec is hidden only for the space with id 1.
            helper.setVisible(Ids.white_rec, id != 1) // white_rec
            helper.setImageResource(
                Ids.iv_icon,
                SpaceIconMapper.iconResForPosition(iconResPosition)
            ) // iv_icon
            // The row background reflects isSelected and is set on every bind.
            helper.setBackgroundRes(
                Ids.cl_space_item,
                if (isSelected) Drawables.bg_space_selected else Drawables.bg_space_normal
            )
            // Each branch assigns alpha, so a recycled row never keeps a dimmed state from another
            // item.
            if (vipOnly) {
                // vip模式下
                if (SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo()) || id == 1) {
                    helper.itemView.alpha = 1f
                }else {
                    // 非VIP用户，id 不为 1 的空间置灰
                    helper.itemView.alpha = 0.5f
                }
            } else {
                helper.itemView.alpha = 1f
            }
        }

    }

}
