/*
 * Adapts two lambdas to PermissionUtils.SimpleCallback, calling granted or denied with no
 * arguments.
 */
package com.solvizo.base.guestapp

import com.blankj.utilcode.util.PermissionUtils

class GrantCallback(
    private val granted: () -> Unit,
    private val denied: () -> Unit
) :    PermissionUtils.SimpleCallback {
    override fun onGranted() {
        granted.invoke()
    }

    override fun onDenied() {
        denied.invoke()
    }
}
