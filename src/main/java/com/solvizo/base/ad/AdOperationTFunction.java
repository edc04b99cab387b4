package com.solvizo.base.ad;

import kotlin.jvm.functions.Function1;

import admodel.AdInfo;

public final class AdOperationTFunction implements Function1 {
    public AdOperationTFunction() {}

    @Override
    public final Object invoke(Object obj) {
        // Loaded AdInfo goes to CustomAdManager, not to AdManagerHolder or AdManager.
        return CustomAdManager.onAdLoaded((AdInfo) obj);
    }

    public AdOperationTFunction(int i) {}
}
