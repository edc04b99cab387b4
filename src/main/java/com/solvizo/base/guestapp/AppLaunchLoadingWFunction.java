/*
 * Returns the result of AppLaunchLoading.disableFirebaseFlagAction(), calling it again on every
 * invoke with nothing cached.
 */
package com.solvizo.base.guestapp;

public final class AppLaunchLoadingWFunction implements kotlin.jvm.functions.Function0 {
    public AppLaunchLoadingWFunction() {}

    @Override
    public final Object invoke() {
        return AppLaunchLoading.disableFirebaseFlagAction();
    }

    public AppLaunchLoadingWFunction(int i) {}
}
