package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * password is the MD5 hex the login screen makes of what was typed.
 */
@Keep
data class EmailLoginReq(
    val email: String,
    val password: String,
    val deviceType: String?,
    val osVersion: String?,
    val screenSize: String?,
    val deviceId: String,
)
