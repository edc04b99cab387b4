package com.qualenor.multispace.bean

import androidx.annotation.Keep

@Keep
data class RecommendAppBean(
    val pack_name: String? = null,
)
