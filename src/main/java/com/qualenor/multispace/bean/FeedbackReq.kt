package com.qualenor.multispace.bean

import androidx.annotation.Keep

@Keep
data class FeedbackReq(
    val feedback_type: Int,
    val content: String,
    val images: List<String>?,
    val contact: String?,
    val device_model: String,
    val package_name: String?,
)
