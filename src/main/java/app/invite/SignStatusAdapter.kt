/*
 * Binds one sign-in day cell. It picks an icon by reward type and signed state, shows the amount
 * with a leading plus, and formats the day label through SignFormatter. The background and both
 * text colors are set by status: signed days use done colors, while upcoming and today share text
 * colors but have different backgrounds.
 */
package app.invite

import adapter.ItemAdapter
import adapter.BaseViewHolder

import android.view.View

import com.qualenor.multispace.R

import format.SignFormatter

import signin.RewardType
import signin.SignRecordItem
import signin.SignStatus

class SignStatusAdapter : ItemAdapter<SignRecordItem, BaseViewHolder>(R.layout.item_sign_status, null){

    override fun convert(holder: BaseViewHolder, item: SignRecordItem) {
        // 背景
        val bgView: View = holder.itemView.findViewById(R.id.v_sign_bg)

        // 图标
        val iconRes = when (item.rewardType) {
            // The when has no else branch, so it must cover every RewardType. Each type maps to a
            // done drawable when signed and a plain drawable otherwise.
            RewardType.CALL -> if (item.status == SignStatus.SIGNED)
                R.drawable.ic_sign_call_done else R.drawable.ic_sign_call
            RewardType.VIP -> if (item.status == SignStatus.SIGNED)
                R.drawable.ic_sign_vip_done else R.drawable.ic_sign_vip
            RewardType.COIN -> if (item.status == SignStatus.SIGNED)
                R.drawable.ic_sign_coin_done else R.drawable.ic_sign_coin
        }
        holder.setImageResource(R.id.iv_sign_icon, iconRes)

        // 奖励数量
        holder.setText(R.id.tv_sign_amount, "+${item.amount}")
        // The text is set before the visibility check. For example, "3" shows +3, while "0" sets
        // the text to +0 and then hides it, and an empty amount is hidden too.
        holder.setVisible(R.id.tv_sign_amount, !(item.amount.isEmpty() || item.amount == "0"))

        holder.setText(R.id.tv_sign_day, SignFormatter.format(holder.itemView.context, item))

        // 根据状态设置颜色和背景
        when (item.status) {
            // Every status branch sets the background and both text colors, so a recycled holder
            // does not keep the look of a previous status.
            SignStatus.SIGNED -> {
                bgView.setBackgroundResource(R.drawable.bg_sign_done)
                holder.setTextColor(R.id.tv_sign_amount, holder.itemView.context.getColor(R.color.sign_done_text))
                holder.setTextColor(R.id.tv_sign_day, holder.itemView.context.getColor(R.color.sign_done_text))
            }
            SignStatus.UPCOMING -> {
                bgView.setBackgroundResource(R.drawable.bg_sign_upcoming)
                holder.setTextColor(R.id.tv_sign_amount, holder.itemView.context.getColor(R.color.sign_text))
                holder.setTextColor(R.id.tv_sign_day, holder.itemView.context.getColor(R.color.sign_text))
            }
            SignStatus.TODAY -> {
                bgView.setBackgroundResource(R.drawable.bg_sign_today)
                holder.setTextColor(R.id.tv_sign_amount, holder.itemView.context.getColor(R.color.sign_text))
                holder.setTextColor(R.id.tv_sign_day, holder.itemView.context.getColor(R.color.sign_text))
            }
        }
    }
}
