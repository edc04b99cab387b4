package com.qualenor.multispace.bean

import androidx.annotation.Keep

@Keep
data class RedeemReq(
    val code: String,
)
