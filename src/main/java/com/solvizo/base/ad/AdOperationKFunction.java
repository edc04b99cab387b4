package com.solvizo.base.ad;

import kotlin.jvm.functions.Function1;

import admodel.AdInfo;

public final class AdOperationKFunction implements Function1 {
    public AdOperationKFunction() {}

    @Override
    public final Object invoke(Object obj) {
        // Close events for CustomAdManager; AdManagerHolder is handled by a separate function.
        return CustomAdManager.onAdClosed((AdInfo) obj);
    }

    public AdOperationKFunction(int i) {}
}
