package com.solvizo.base.ad;

import Re.l_2;

import admodel.AdInfo;

public final class AdOperationOFunction implements l_2 {
    public AdOperationOFunction() {}

    @Override
    public final Object invoke(Object obj) {
        // Load events here go to AdManagerHolder; CustomAdManager has its own function.
        return AdManagerHolder.onAdLoaded((AdInfo) obj);
    }

    public AdOperationOFunction(int i) {}
}
