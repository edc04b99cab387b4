package com.qualenor.multispace.invite.viewmodel

import androidx.annotation.ColorRes

/**
 * One invite record as a row shows it: the avatar letter and colour, the invitee, how and when
 * the reward came, and the reward text.
 */
data class InviteRecord(
    val initial: String,
    @ColorRes val avatarColor: Int,
    val name: String,
    val label: String,
    val reward: String
)
