/*
 * Returns the result of AppLaunchLoading.clearFirebaseFlagAction(), calling it again on every
 * invoke with nothing cached.
 */
package com.solvizo.base.guestapp;

public final class AppLaunchLoadingYFunction implements kotlin.jvm.functions.Function0 {
    public AppLaunchLoadingYFunction() {}

    @Override
    public final Object invoke() {
        return AppLaunchLoading.clearFirebaseFlagAction();
    }

    public AppLaunchLoadingYFunction(int i) {}
}
