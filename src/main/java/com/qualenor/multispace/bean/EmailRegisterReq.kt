package com.qualenor.multispace.bean

import androidx.annotation.Keep

@Keep
data class EmailRegisterReq(
    val email: String,
    val password: String,
    val code: String,
)
