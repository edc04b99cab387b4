package com.qualenor.multispace.bean

import androidx.annotation.Keep

@Keep
data class ChannelInfo(
    val cid: String? = null,
)
