package com.qualenor.multispace.bean

import androidx.annotation.Keep

@Keep
data class InstallReferrerResolveReq(
    val referrer: String,
)
