/*
 * Adapts two lambdas to PermissionResultListener, calling granted or denied and ignoring the
 * permission list and the all and doNotAskAgain flags.
 */
package com.solvizo.base.guestapp

import permission.PermissionResultListener

class PermissionCallback(
    private val granted: () -> Unit,
    private val denied: () -> Unit
) :    PermissionResultListener {
    override fun onGranted(
        permissions: List<String>,
        all: Boolean
    ) {
        granted.invoke()
    }

    override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
        denied.invoke()
    }
}
