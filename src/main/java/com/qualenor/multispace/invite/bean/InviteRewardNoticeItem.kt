package com.qualenor.multispace.invite.bean

import androidx.annotation.Keep

/**
 * An unread invite reward; id is what the read mark sends back. created_at is in milliseconds.
 */
@Keep
data class InviteRewardNoticeItem(
    val id: Long = 0,
    val invitee_nickname: String? = null,
    val invitee_email: String? = null,
    val invitee_account: String? = null,
    val invitee_avatar: String? = null,
    val reward_type: String? = null,
    val vip_days: Int? = null,
    val created_at: Long? = null,
)
