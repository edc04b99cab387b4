package com.qualenor.multispace.bean

import androidx.annotation.Keep

@Keep
data class BindEmailReq(
    val email: String,
    val code: String,
)
