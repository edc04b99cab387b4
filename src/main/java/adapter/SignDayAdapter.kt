/*
 * Binds one sign-in day per row. The icon comes from the day's type, the reward amount is shown
 * when there is one, and the label comes from InviteSignDayFormatter. The background and text
 * colours are chosen by the day's status: signed, today or upcoming.
 */
package adapter

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.qualenor.multispace.R
import com.solvizo.dialog.labelResId
import invite.InviteSignDayFormatter
import signin.SignDay
import signin.SignDayStatus

/**
 * The days of the sign-in week on the invite screen, drawn like the days of the sign-in dialog.
 */
class SignDayAdapter : ItemAdapter<SignDay, BaseViewHolder>(R.layout.item_sign_day, null) {

    override fun convert(helper: BaseViewHolder, item: SignDay) {
        val context = helper.itemView.context
        val icon = helper.getView<ImageView>(R.id.iv_day_icon)
        val amount = helper.getView<TextView>(R.id.tv_day_amount)
        val label = helper.getView<TextView>(R.id.tv_day_label)

        icon.setImageResource(item.type.labelResId())
        // Signed days show a grey, half-transparent icon.
        if (item.status == SignDayStatus.SIGNED) {
            // Saturation 0 turns the icon grey.
            icon.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
            icon.alpha = 0.5f
        } else {
            // Holders are reused, so an unsigned day must undo the filter and alpha that a signed
            // day left behind.
            icon.clearColorFilter()
            icon.alpha = 1f
        }

        // "" or "0" shows no amount.
        if (item.reward.isEmpty() || item.reward == "0") {
            amount.visibility = View.GONE
        } else {
            amount.visibility = View.VISIBLE
            // A reward of "5" shows as "+5".
            amount.text = "+${item.reward}"
        }
        label.text = InviteSignDayFormatter.describeDay(context, item)

        // Upcoming days are the only status with different amount and label colours.
        val (bgRes, amountColor, labelColor) = when (item.status) {
            SignDayStatus.SIGNED -> Triple(R.drawable.bg_sign_day_signed, R.color.sign_day_signed, R.color.sign_day_signed)
            SignDayStatus.TODAY -> Triple(R.drawable.bg_sign_day_today, R.color.sign_day_today, R.color.sign_day_today)
            SignDayStatus.UPCOMING -> Triple(
                R.drawable.bg_sign_day_upcoming,
                R.color.sign_day_upcoming_amount,
                R.color.sign_day_upcoming_label
            )
        }
        helper.getView<View>(R.id.v_day_background).setBackgroundResource(bgRes)
        amount.setTextColor(ContextCompat.getColor(context, amountColor))
        label.setTextColor(ContextCompat.getColor(context, labelColor))
    }
}
