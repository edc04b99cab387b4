package com.qualenor.multispace.invite.bean

import androidx.annotation.Keep

/**
 * The day just signed (1-based) and what it gave.
 */
@Keep
data class SignInResp(
    val day_index: Int = 0,
    val reward_type: Int? = null,
    val reward_value: Int? = null,
)
