package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * Google sign-in: loginCode is the Google id token.
 */
@Keep
data class LoginReq(
    val loginCode: String?,
    val brand: String?,
    val os: String?,
    val size: String?,
    val aaid: String,
)
