package com.qualenor.multispace.invite.bean

import androidx.annotation.Keep

/**
 * One VIP reward earned through an invitee. source is e.g. "register_inviter" or "pay_inviter";
 * created_at is in milliseconds.
 */
@Keep
data class InviteVipLedgerItem(
    val id: Long = 0,
    val invitee_name: String? = null,
    val invitee_avatar: String? = null,
    val source: String? = null,
    val reward_days: Int? = null,
    val created_at: Long? = null,
)
