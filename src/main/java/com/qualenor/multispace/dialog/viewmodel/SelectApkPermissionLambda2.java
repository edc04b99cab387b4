/*
 * Two-argument callback that forwards the captured activity, the fixed GET_INSTALLED_APPS
 * permission string and its own two arguments to SelectApkViewModel.requestPermissionBridge,
 * returning that call's result.
 */
package com.qualenor.multispace.dialog.viewmodel;

import functions.Function2;

import androidx.appcompat.app.AppCompatActivity;

public final class SelectApkPermissionLambda2 implements Function2 {
    public final AppCompatActivity activity;
    public final String permission;

    public SelectApkPermissionLambda2(AppCompatActivity appCompatActivity, String str) {
        this.activity = appCompatActivity;
        this.permission = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both arguments keep their order and are cast to ActionCallback; any other type throws
        // ClassCastException.
        return SelectApkViewModel.requestPermissionBridge(this.activity, "com.android.permission.GET_INSTALLED_APPS", (functions.ActionCallback) obj, (functions.ActionCallback) obj2);
    }
}
