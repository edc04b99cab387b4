package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * A purchase found on the device, in seconds. One caller sends the time range and platform, the
 * other the state with order and expiry dates.
 */
@Keep
data class PurchaseReq(
    val timeFrom: Long? = null,
    val timeTo: Long? = null,
    val platform: Int? = null,
    val state: Int? = null,
    val orderDate: Long? = null,
    val validDate: Long? = null,
)
