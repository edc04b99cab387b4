package com.qualenor.multispace.utils;

import kotlin.jvm.functions.Function0;

public final class ProviderHelperSupplier implements Function0 {

    public ProviderHelperSupplier() {
    }

    @Override
    public final Object invoke() {
        // Each call makes a new InstallAppManager, as InstallAppManager's lazy instance does once.
        return new InstallAppManager();
    }

    public ProviderHelperSupplier(int i) {
    }
}
