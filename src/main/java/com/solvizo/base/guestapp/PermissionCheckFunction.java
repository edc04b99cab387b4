/*
 * Defers a permission check: the names and flag given at construction go to
 * PermissionChecker.INSTANCE.check on each invoke, and its result is returned.
 */
package com.solvizo.base.guestapp;

import compat.PermissionChecker;

public final class PermissionCheckFunction implements kotlin.jvm.functions.Function0 {
    public final boolean flag;
    public final String[] names;

    public PermissionCheckFunction(String[] strArr, boolean z) {
        this.names = strArr;
        this.flag = z;
    }

    @Override
    public final Object invoke() {
        return PermissionChecker.INSTANCE.check(this.names, this.flag);
    }
}
