package com.qualenor.multispace.bean

import androidx.annotation.Keep

@Keep
data class InstallReferrerResolveResp(
    val is_organic: Boolean? = null,
)
