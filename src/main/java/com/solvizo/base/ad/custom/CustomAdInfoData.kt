/*
 * Holds one custom ad's fields, all nullable and null by default; @Keep stops shrinking from
 * renaming them.
 */
package com.solvizo.base.ad.custom

import androidx.annotation.Keep

@Keep
data class CustomAdInfoData(
    var id: String?=null,
    var name: String?=null,
    var type: String?=null,
    var actionType: String?=null,
    var jumpUrl: String?=null,
    var materialUrl: String?=null,
    var androidProtocol: String?=null
)
