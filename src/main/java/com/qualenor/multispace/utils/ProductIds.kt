package com.qualenor.multispace.utils

object ProductIds {
    /** The VIP subscription product in the store. */
    const val vipProductId = "vip_lite"
}
