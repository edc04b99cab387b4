package com.solvizo.base.ad;

import kotlin.jvm.functions.Function1;

import admodel.AdInfo;

public final class AdOperationDFunction implements Function1 {
    public AdOperationDFunction() {}

    @Override
    public final Object invoke(Object obj) {
        // CustomAdManager receives shown events here, separately from AdManagerHolder's handler.
        return CustomAdManager.onAdShown((AdInfo) obj);
    }

    public AdOperationDFunction(int i) {}
}
