/*
 * Holds a proxy endpoint's ip and port as strings, with a result code.
 */
package com.solvizo.base.guestapp.bean

import androidx.annotation.Keep

@Keep
data class AppGuardNetProxy(
    val ip: String,
    val port: String,
    val resultCode : Int,
) {

}
