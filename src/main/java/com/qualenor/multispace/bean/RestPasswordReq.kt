package com.qualenor.multispace.bean

import androidx.annotation.Keep

@Keep
data class RestPasswordReq(
    val email: String,
    val code: String,
    val password: String,
    val confirm_password: String,
)
