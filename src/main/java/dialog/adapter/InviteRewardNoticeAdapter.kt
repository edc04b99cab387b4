/*
 * Binds one invite reward record per row. Each row shows an avatar, a display name, a time line
 * built by InviteRecordFormatter, and a "+N VIP" days label drawn with a diagonal two-colour
 * gradient. The divider is hidden on the last row only. The gradient is applied in a posted
 * runnable, because it needs the label's measured size.
 */
package dialog.adapter

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelredex.base.utils.loadImageDefault
import com.qualenor.multispace.invite.bean.InviteRewardNoticeItem
import invite.InviteRecordFormatter
import res.AppResources

class InviteRewardNoticeAdapter : adapter.ItemAdapter<InviteRewardNoticeItem, adapter.BaseViewHolder>(AppResources.Layouts.itemInviteRewardNotice, null) {

    override fun convert(helper: adapter.BaseViewHolder, item: InviteRewardNoticeItem?) {
        // A null item leaves the recycled views showing whatever they held before.
        val value = item ?: return
        val context = helper.itemView.context

        val tvInviteeName: TextView = helper.getView(AppResources.Ids.tvInviteeName)
        val tvInviteeTime: TextView = helper.getView(AppResources.Ids.tvInviteeTime)
        val tvInviteePrice: TextView = helper.getView(AppResources.Ids.tvInviteePrice)
        val split: View = helper.getView(AppResources.Ids.vSplit)

        tvInviteeName.text = getInviteeName(value)
        tvInviteeTime.text = formatReward(context, value)
        tvInviteePrice.text = formatVipDays(context, value)
        applyTitleGradient(tvInviteePrice)

        helper.getView<ImageView>(AppResources.Ids.ivAvatar).loadImageDefault(
            value.invitee_avatar,
            AppResources.Placeholders.defaultAvatar,
            AppResources.Placeholders.defaultAvatar
        )

        // Compares the holder's position with the current item count, so a row that was last keeps
        // no divider until it is bound again.
        split.visibility = if (helper.adapterPosition == itemCount - 1) View.GONE else View.VISIBLE
    }

    /**
     * Tries the nickname first, then the masked email, then the masked account. Blank values are
     * skipped, and "-" is shown when none is left.
     */
    private fun getInviteeName(item: InviteRewardNoticeItem): String {
        return item.invitee_nickname?.takeIf { it.isNotBlank() }
            ?: item.invitee_email?.takeIf { it.isNotBlank() }?.let { maskEmail(it) }
            ?: item.invitee_account?.takeIf { it.isNotBlank() }?.let { maskEmail(it) }
            ?: "-"
    }

    private fun maskEmail(value: String): String {
        val atIndex = value.indexOf('@')
        if (atIndex <= 0) {
            if (value.length <= 4) return "*".repeat(value.length)
            return value.take(2) + "***" + value.takeLast(2)
        }
        val name = value.substring(0, atIndex)
        val domain = value.substring(atIndex)
        return if (name.length <= 2) {
            "*".repeat(name.length) + domain
        } else {
            name.take(2) + "***" + domain
        }
    }

    private fun formatReward(context: Context, item: InviteRewardNoticeItem): String {
        return InviteRecordFormatter.formatTime(context, item.reward_type, item.created_at)
    }

    private fun formatVipDays(context: Context, item: InviteRewardNoticeItem): String = buildString {
        append("+")
        // A missing day count prints as 0. For example, 7 gives "+7", then the unit string, then "
        // VIP".
        append(item.vip_days ?: 0)
        append(context.getString(AppResources.StringRes.vipDaysUnit))
        append(" VIP")
    }

    private fun applyTitleGradient(textView: TextView) {
        val context = textView.context
        val start = ContextCompat.getColor(context, AppResources.Colors.gradientStart)
        val end = ContextCompat.getColor(context, AppResources.Colors.gradientEnd)
        // The text uses the end colour until the posted gradient runs.
        textView.setTextColor(end)
        // The view size is known only after layout
        textView.post {
            applyGradient(textView, start, end)
        }
    }

    private fun applyGradient(textView: TextView, start: Int, end: Int) {
        // Before layout the width and height can be 0, and clamping to 1 keeps the gradient from
        // having zero length.
        val width = textView.width.toFloat().coerceAtLeast(1f)
        val height = textView.height.toFloat().coerceAtLeast(1f)
        // The gradient runs from the bottom-left corner to the top-right. The start colour holds
        // up to 9% of the way, blends until 83%, and CLAMP holds the end colour beyond that.
        textView.paint.shader = LinearGradient(
            0f,
            height,
            width,
            0f,
            intArrayOf(start, end),
            floatArrayOf(0.09f, 0.83f),
            Shader.TileMode.CLAMP
        )
        textView.invalidate()
    }
}
