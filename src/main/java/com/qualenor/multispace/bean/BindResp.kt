package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * The account after the bind.
 */
@Keep
data class BindResp(
    val user: UserInfo? = null,
)
