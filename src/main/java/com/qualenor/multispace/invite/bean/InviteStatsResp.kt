/*
 * Invite totals: people invited and VIP days earned, both nullable.
 */
package com.qualenor.multispace.invite.bean

import androidx.annotation.Keep

@Keep
data class InviteStatsResp(
    val invited_count: Int? = null,
    val total_vip_days: Int? = null,
)
