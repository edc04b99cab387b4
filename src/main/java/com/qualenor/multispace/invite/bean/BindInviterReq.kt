/*
 * Request body carrying one invite code; @Keep preserves its field name.
 */
package com.qualenor.multispace.invite.bean

import androidx.annotation.Keep

@Keep
data class BindInviterReq(
    val invite_code: String,
)
