package format

import android.content.Context
import com.qualenor.multispace.invite.bean.SignInStatusResp
import invite.InviteSignDayFormatter
import res.AppResources
import signin.SignDayStatus
import signin.SignRecordItem
import signin.SignStatus

object SignFormatter {
    /** Label under a sign-in day: "signed" once signed, else the day number. */
    fun label(context: Context, item: SignRecordItem): String = when (item.status) {
        SignStatus.SIGNED -> context.getString(AppResources.StringRes.sign_day_signed)
        else -> context.getString(AppResources.StringRes.sign_day_number, item.day)
    }

    fun format(context: Context, item: SignRecordItem): String = label(context, item)

    /** Today's reward as "+N", or "" when there is none. */
    fun format(status: SignInStatusResp?): String = InviteSignDayFormatter.rewardText(status)

    /** One record per configured day, its state taken from today's index. */
    fun buildRecords(status: SignInStatusResp?): List<SignRecordItem> =
        InviteSignDayFormatter.buildDays(status).map { day ->
            SignRecordItem(
                day.day,
                day.rewardAmount,
                day.rewardValue,
                day.rewardType,
                when (day.status) {
                    SignDayStatus.SIGNED -> SignStatus.SIGNED
                    SignDayStatus.TODAY -> SignStatus.TODAY
                    else -> SignStatus.UPCOMING
                }
            )
        }
}
