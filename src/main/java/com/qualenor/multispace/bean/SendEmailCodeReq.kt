/*
 * Holds a single email string as a request payload, kept by @Keep.
 */
package com.qualenor.multispace.bean

import androidx.annotation.Keep

@Keep
data class SendEmailCodeReq(
    val email: String,
)
