package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * token is the Google id token; type 1 is Google.
 */
@Keep
data class BindGoogleReq(
    val token: String,
    val type: Int,
)
