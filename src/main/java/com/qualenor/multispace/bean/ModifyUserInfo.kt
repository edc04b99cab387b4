package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * Null fields are left unchanged by the server.
 */
@Keep
data class ModifyUserInfo(
    val nickname: String? = null,
    val avatar: String? = null,
    val account: String? = null,
)
