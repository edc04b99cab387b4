package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * offer_id is the store offer the promo code unlocks.
 */
@Keep
data class PromoCodeVerifyResp(
    val offer_id: String? = null,
)
