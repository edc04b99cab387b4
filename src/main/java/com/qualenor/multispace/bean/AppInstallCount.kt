package com.qualenor.multispace.bean

import androidx.annotation.Keep

/**
 * How many times a package was cloned for a user.
 */
@Keep
data class AppInstallCount(
    val packageName: String,
    val userId: Int,
    var count: Int,
)
