package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * One right of the account, e.g. rights_tag "vip_lite". current_expire_at is in seconds; 0 means
 * never granted. is_payed is 1 only when a verified purchase paid for it.
 */
@Keep
data class RightsInfo(
    val id: Int = 0,
    val rights_tag: String? = null,
    val rights_name: String? = null,
    val current_expire_at: Long = 0,
    val is_payed: Int = 0,
)
