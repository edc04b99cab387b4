package com.qualenor.multispace.utils;

import kotlin.jvm.functions.Function0;

public final class ProviderHelperSupplier implements Function0 {

    public ProviderHelperSupplier() {
    }

    @Override
    public final Object invoke() {
        // Each call delegates to InstallAppManager's factory lambda and returns its result.
        return InstallAppManager.instance$lambda$0();
    }

    public ProviderHelperSupplier(int i) {
    }
}
