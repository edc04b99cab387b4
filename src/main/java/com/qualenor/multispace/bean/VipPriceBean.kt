package com.qualenor.multispace.bean

import androidx.annotation.Keep
import com.android.billingclient.api.ProductDetails

/**
 * A store subscription offer ready for the purchase flow.
 */
@Keep
data class VipPriceBean(
    val productDetails: ProductDetails,
    val offerToken: String,
)
