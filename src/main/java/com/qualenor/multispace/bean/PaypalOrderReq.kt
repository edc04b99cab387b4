package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * Asks the server for a PayPal order for one SKU (its pay_id) of an app type.
 */
@Keep
data class PaypalOrderReq(
    val pay_id: String,
    val app_type: String,
)

@Keep
data class PaypalOrderResp(
    val order_id: String? = null,
)

/**
 * Asks the server to take the payment of an order the payer approved with PayPal.
 */
@Keep
data class PaypalCaptureReq(
    val order_id: String,
)
