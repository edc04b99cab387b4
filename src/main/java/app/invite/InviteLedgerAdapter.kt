/*
 * Binds each invitee ledger entry into an item row. The row shows the invitee name, a source line
 * that LedgerFormatter builds from the source and creation time, the reward text, and an avatar
 * that uses the default image as both placeholder and error image.
 */
package app.invite

import adapter.ItemAdapter
import adapter.BaseViewHolder

import android.content.Context
import android.widget.ImageView

import com.pelredex.base.utils.loadImage
import com.qualenor.multispace.R
import com.qualenor.multispace.invite.bean.InviteVipLedgerItem

import format.LedgerFormatter

class InviteLedgerAdapter(val context: Context) : ItemAdapter<InviteVipLedgerItem, BaseViewHolder>(R.layout.item_invite_vip_ledger, null){
    override fun convert(
        holder: BaseViewHolder,
        item: InviteVipLedgerItem
    ) {
        holder.setText(R.id.tv_invitee_name, item.invitee_name)
        holder.setText(R.id.tv_source, LedgerFormatter.format(holder.itemView.context, item.source, item.created_at))
        // The reward text is the day count followed by the unit and suffix string resources, which
        // are read from the constructor context rather than the holder's context.
        holder.setText(R.id.tv_reward, item.reward_days.toString() + context.getString(R.string.reward_days_unit) + context.getString(R.string.reward_suffix))
        holder.getView<ImageView>(R.id.iv_avatar).loadImage(item.invitee_avatar, R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default)
    }

}
