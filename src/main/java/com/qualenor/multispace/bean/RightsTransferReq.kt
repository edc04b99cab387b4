package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * Moves the rights of a subscription bought under another account to the signed-in one.
 */
@Keep
data class RightsTransferReq(
    val origin_platform: String,
    val origin_trans_token: String,
    val origin_package_name: String,
    val google_planId: String?,
)
