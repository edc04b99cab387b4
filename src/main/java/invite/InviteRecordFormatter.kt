/*
 * Builds one display label for an invite record. formatTime maps the type to a string resource and
 * formats the timestamp with RemindTimer, then formatLabel joins them through a format string or
 * returns the type label alone.
 */
package invite

import android.content.Context
import androidx.annotation.StringRes
import com.qualenor.multispace.utils.RemindTimer

object InviteRecordFormatter {
    fun formatLabel(
        context: Context,
        @StringRes typeRes: Int,
        timeText: String
    ): String {
        val typeLabel = context.getString(typeRes)
        return if (timeText.isBlank()) {
            typeLabel
        } else {
            context.getString(res.AppResources.StringRes.invite_record_format, typeLabel, timeText)
        }
    }

    fun formatTime(context: Context, type: String?, createdAtMs: Long?): String {
        val typeRes = resolveTypeRes(type)
        // A zero, negative or null time gives empty text, so only the type label is shown.
        val timeText = createdAtMs
            ?.takeIf { it > 0 }
            ?.let { RemindTimer.format(it, context) }
            .orEmpty()
        return formatLabel(context, typeRes, timeText)
    }

    fun resolveTypeRes(type: String?): Int {
        // Matching ignores case; null or unknown types fall back to the register label.
        return when (type?.lowercase()) {
            "pay", "payment", "pay_inviter" -> res.AppResources.StringRes.invite_record_pay
            "register_inviter" -> res.AppResources.StringRes.invite_record_register
            else -> res.AppResources.StringRes.invite_record_register
        }
    }
}
