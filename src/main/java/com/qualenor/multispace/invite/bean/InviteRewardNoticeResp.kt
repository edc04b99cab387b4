/*
 * Reward notice list response; callers treat a null list as empty.
 */
package com.qualenor.multispace.invite.bean

import androidx.annotation.Keep

@Keep
data class InviteRewardNoticeResp(
    val list: List<InviteRewardNoticeItem>? = null,
)
