package com.solvizo.base.guestapp;

public final class AppLaunchLoadingWFunction implements Re.a_2 {
    public AppLaunchLoadingWFunction() {}

    @Override
    public final Object invoke() {
        // Disables the flag; the Y function clears it instead of disabling.
        return AppLaunchLoading.disableFirebaseFlagAction();
    }

    public AppLaunchLoadingWFunction(int i) {}
}
