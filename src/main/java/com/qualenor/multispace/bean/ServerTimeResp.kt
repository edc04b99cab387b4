/*
 * Holds two server time fields, each defaulting to zero when absent.
 */
package com.qualenor.multispace.bean

import androidx.annotation.Keep

@Keep
data class ServerTimeResp(
    val server_time_ms: Long = 0,
    val server_time: Long = 0,
)
