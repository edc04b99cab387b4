/*
 * Request body sending back reward notice ids to mark them read.
 */
package com.qualenor.multispace.invite.bean

import androidx.annotation.Keep

@Keep
data class InviteRewardNoticeReadReq(
    val ids: List<Long>,
)
