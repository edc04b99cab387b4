/*
 * Binds invitee reward rows like the ledger list, but uses empty text and zero days for missing
 * values and paints the reward text with a diagonal two-color gradient. The gradient is applied in
 * a posted runnable because the shader's size comes from the view's laid-out width and height. The
 * divider is hidden under the last row.
 */
package app.invite

import adapter.ItemAdapter
import adapter.BaseViewHolder

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import core.ContextProvider

import com.pelredex.base.utils.loadImage
import com.qualenor.multispace.R
import com.qualenor.multispace.invite.bean.InviteVipLedgerItem

import format.LedgerFormatter

class InviteRewardAdapter : ItemAdapter<InviteVipLedgerItem, BaseViewHolder>(R.layout.item_invite_reward, null){

    companion object {
        fun applyGradient(view: TextView, startColor: Int, endColor: Int) {
            applyGradientShader(view, startColor, endColor)
        }

        fun applyGradientShader(view: TextView, startColor: Int, endColor: Int) {
            // Width and height are at least 1, so a view that has not been measured still gets a
            // valid gradient. The gradient runs from bottom-left to top-right, with its colors
            // anchored at 9% and 83% and clamped beyond those points.
            val width = view.width.toFloat().coerceAtLeast(1f)
            val height = view.height.toFloat().coerceAtLeast(1f)
            view.paint.shader = LinearGradient(
                0f, height, width, 0f,
                intArrayOf(startColor, endColor), floatArrayOf(0.09f, 0.83f),
                Shader.TileMode.CLAMP
            )
            view.invalidate()
        }
    }

    fun applyRewardColors(context: Context, view: TextView) {
        val startColor = context.getColor(R.color.reward_gradient_start)
        val endColor = context.getColor(R.color.reward_gradient_end)
        // The end color is set first so the text is colored before the posted shader runs.
        view.setTextColor(endColor)
        view.post { applyGradient(view, startColor, endColor) }
    }

    override fun convert(holder: BaseViewHolder, item: InviteVipLedgerItem) {
        val context = holder.itemView.context
        holder.setText(R.id.tv_invitee_name, item.invitee_name ?: "")
        holder.setText(R.id.tv_source, LedgerFormatter.format(context, item.source, item.created_at))
        val days = item.reward_days ?: 0
        // For example, 5 days renders as +5 followed by the unit string; a null count renders as
        // +0.
        holder.setText(R.id.tv_reward, "+$days${ContextProvider.appContext().getString(R.string.reward_days_unit)}")
        holder.getView<ImageView>(R.id.iv_avatar).loadImage(item.invitee_avatar, R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default)
        
        val rewardView: TextView = holder.itemView.findViewById(R.id.tv_reward)
        applyRewardColors(context, rewardView)
        
        val lineView: View = holder.itemView.findViewById(R.id.v_divider)
        // Only the row whose adapter position equals itemCount minus one hides its divider; every
        // other row shows it.
        lineView.visibility = if (holder.adapterPosition == itemCount - 1) View.GONE else View.VISIBLE
    }
}
