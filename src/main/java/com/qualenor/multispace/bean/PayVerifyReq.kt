package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * A store purchase for the server to check and turn into rights.
 */
@Keep
data class PayVerifyReq(
    val purchase_token: String,
    val product_id: String?,
    val package_name: String,
    val app_type: String,
    val platform: String,
    val order_id: String?,
)
