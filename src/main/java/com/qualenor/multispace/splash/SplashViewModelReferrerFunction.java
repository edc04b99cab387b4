package com.qualenor.multispace.splash;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.qualenor.multispace.bean.InstallReferrerResolveResp;
import com.qualenor.multispace.utils.SpaceMMKVUtils;

public final class SplashViewModelReferrerFunction implements Function1 {

    public SplashViewModelReferrerFunction() {
    }

    /**
     * Saves the organic flag, then the resolved flag, as SplashViewModel's onSuccess does; a null
     * response or is_organic saves nothing. A non-InstallReferrerResolveResp value throws
     * ClassCastException.
     */
    @Override
    public final Object invoke(Object p0) {
        Boolean isOrganic = p0 == null ? null : ((InstallReferrerResolveResp) p0).is_organic();
        if (isOrganic != null) {
            SpaceMMKVUtils.INSTANCE.setOrganicUser(isOrganic);
            SpaceMMKVUtils.INSTANCE.setInstallReferrerResolved();
        }
        return Unit.INSTANCE;
    }

    /**
     * The int argument is ignored. This behaves like the no-arg constructor.
     */
    public SplashViewModelReferrerFunction(int i) {
    }
}
