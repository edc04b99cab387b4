package com.qualenor.multispace.bean

import androidx.annotation.Keep

@Keep
data class UploadHostData(
    val sign: String? = null,
    val url: String? = null,
)
