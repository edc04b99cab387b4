package com.qualenor.multispace.bean

import androidx.annotation.Keep

@Keep
data class LoginResp(
    val token: String = "",
    val user: UserInfo? = null,
)
