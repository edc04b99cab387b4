/*
 * Zero-argument callback that passes the captured activity and the fixed string
 * com.android.permission.GET_INSTALLED_APPS to SelectApkViewModel.hasPermissionBridge and returns
 * its result.
 */
package com.qualenor.multispace.dialog.viewmodel;

import androidx.appcompat.app.AppCompatActivity;

public final class SelectApkPermissionLambda implements functions.ActionCallback {
    /**
     * Captured at construction and passed through on every invoke.
     */
    public final AppCompatActivity activity;
    public final String permission;

    public SelectApkPermissionLambda(AppCompatActivity appCompatActivity, String str) {
        this.activity = appCompatActivity;
        this.permission = str;
    }

    @Override
    public final Object invoke() {
        return SelectApkViewModel.hasPermissionBridge(this.activity, "com.android.permission.GET_INSTALLED_APPS");
    }
}
