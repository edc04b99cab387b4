package format

import android.content.Context
import invite.InviteRecordFormatter

object LedgerFormatter {
    /** "how the reward came · when", e.g. "Registered · 2 days ago"; no time gives the label only. */
    fun format(context: Context, source: String?, createdAtMs: Long?): String =
        InviteRecordFormatter.formatTime(context, source, createdAtMs)
}
