package com.qualenor.multispace.invite.bean

import androidx.annotation.Keep

/**
 * The signed-in user's own invite code and the link that carries it.
 */
@Keep
data class InviteCodeResp(
    val invite_code: String? = null,
    val invite_url: String? = null,
)
