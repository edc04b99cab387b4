/*
 * Holds two required strings: a plain url and a sign_url.
 */
package com.qualenor.multispace.bean

import androidx.annotation.Keep

@Keep
data class SignResp(
    val url: String,
    val sign_url: String,
)
