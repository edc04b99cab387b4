/*
 * Turns a sign-in status response into day models and texts. buildDays marks each configured day
 * as signed, today or upcoming relative to the server's today index, describeDay labels a day, and
 * rewardText shows today's reward with a plus sign or a fallback.
 */
package invite

import signin.RewardType
import signin.SignDay
import signin.SignDayStatus
import android.content.Context
import com.qualenor.multispace.invite.bean.SignInStatusResp

object InviteSignDayFormatter {
    fun buildDays(resp: SignInStatusResp?): List<SignDay> {
        val fromConfig = resp?.days.orEmpty()
        if (fromConfig.isEmpty()) return emptyList()
        val signedToday = resp?.today_signed == true
        val todayIndex = resp?.today_day_index
        // todayDay is the 1-based day to highlight: day 1 with no index, the index itself once
        // today is signed, otherwise the next day, so an unsigned index of 3 highlights day 4.
        val todayDay = when {
            todayIndex == null -> 1
            signedToday -> todayIndex
            else -> (todayIndex + 1)
        }
        return fromConfig.mapIndexed { index, day ->
            val dayIndex = index + 1
            val status = when {
                dayIndex < todayDay -> SignDayStatus.SIGNED
                dayIndex == todayDay && signedToday -> SignDayStatus.SIGNED
                dayIndex == todayDay -> SignDayStatus.TODAY
                else -> SignDayStatus.UPCOMING
            }
            // Missing reward fields count as 0; type 2 maps to VIP and every other value to CALL.
            val rewardType = day.reward_type ?: 0
            val rewardValue = day.reward_value ?: 0
            SignDay(
                day = dayIndex,
                rewardAmount = "",
                rewardValue = rewardValue.toString(),
                rewardType = if (rewardType == 2) RewardType.VIP else RewardType.CALL,
                status = status
            )
        }
    }

    fun describeDay(context: Context, day: SignDay): String {
        return when (day.status) {
            SignDayStatus.SIGNED -> context.getString(res.AppResources.StringRes.sign_day_signed)
            else -> context.getString(res.AppResources.StringRes.sign_day_number, day.day)
        }
    }

    fun rewardText(resp: SignInStatusResp?, fallback: String = ""): String {
        val todayIndex = resp?.today_day_index ?: return fallback
        if (todayIndex <= 0) return fallback
        val days = resp?.days ?: return fallback
        // The index is used as a 0-based position in days; an out-of-range index returns the
        // fallback.
        val today = days.getOrNull(todayIndex) ?: return fallback
        val rewardValue = today.reward_value ?: return fallback
        if (rewardValue == 0) return fallback
        return "+$rewardValue"
    }
}
