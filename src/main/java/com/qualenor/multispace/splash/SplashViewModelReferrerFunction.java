package com.qualenor.multispace.splash;

import kotlin.jvm.functions.Function1;

import com.qualenor.multispace.bean.InstallReferrerResolveResp;

public final class SplashViewModelReferrerFunction implements Function1 {

    public SplashViewModelReferrerFunction() {
    }

    /**
     * Casts the single argument, so a non-InstallReferrerResolveResp value throws
     * ClassCastException.
     */
    @Override
    public final Object invoke(Object p0) {
        return SplashViewModel.launchReferrerRequestWrapper$lambda$7((InstallReferrerResolveResp) p0);
    }

    /**
     * The int argument is ignored. This behaves like the no-arg constructor.
     */
    public SplashViewModelReferrerFunction(int i) {
    }
}
