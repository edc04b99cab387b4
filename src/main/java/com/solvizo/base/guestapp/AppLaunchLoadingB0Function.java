/*
 * Returns the result of AppLaunchLoading.enableFirebaseFlagAction(), calling it again on every
 * invoke with nothing cached.
 */
package com.solvizo.base.guestapp;

public final class AppLaunchLoadingB0Function implements kotlin.jvm.functions.Function0 {
    public AppLaunchLoadingB0Function() {}

    @Override
    public final Object invoke() {
        return AppLaunchLoading.enableFirebaseFlagAction();
    }

    public AppLaunchLoadingB0Function(int i) {}
}
