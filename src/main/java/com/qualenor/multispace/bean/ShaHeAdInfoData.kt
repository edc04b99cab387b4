/*
 * Mutable holder of seven nullable string fields, each defaulting to null, so any may be missing.
 */
package com.qualenor.multispace.bean

import androidx.annotation.Keep

@Keep
data class ShaHeAdInfoData(
    var id: String? = null,
    var name: String? = null,
    var type: String? = null,
    var actionType: String? = null,
    var jumpUrl: String? = null,
    var materialUrl: String? = null,
    var androidProtocol: String? = null
)
