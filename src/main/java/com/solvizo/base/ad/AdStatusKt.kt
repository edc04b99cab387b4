/*
 * Status-string helpers: each runs its callback only when the receiver equals one specific ad
 * status string, and does nothing otherwise.
 */
package com.solvizo.base.ad

fun String.onStatusLoadClose(success: () -> Unit) {
    if (this == "AD_STATUS_LOAD_CLOSE") {
        success.invoke()
    }
}

fun String.onStatusLoad(success: () -> Unit) {
    if (this == "AD_STATUS_LOAD") {
        success.invoke()
    }
}

fun String.onStatusLoadFail(success: () -> Unit) {
    if (this == "AD_STATUS_LOAD_FAIL") {
        success.invoke()
    }
}

fun String.onStatusLoadSuccess(success: () -> Unit) {
    if (this == "AD_STATUS_LOAD_SUCCESS") {
        success.invoke()
    }
}

inline fun String.onStatusNoLoadOrEnded(success: () -> Unit) {
    // Groups the closed, failed and not-loaded cases into one check.
    if (this == "AD_STATUS_LOAD_CLOSE" || this == "AD_STATUS_LOAD_FAIL" || this == "AD_STATUS_NO_LOAD") {
        success.invoke()
    }
}
