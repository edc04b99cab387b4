package com.solvizo.base.ad;

import Re.l_2;

import admodel.AdInfo;

public final class AdOperationDFunction implements l_2 {
    public AdOperationDFunction() {}

    @Override
    public final Object invoke(Object obj) {
        // CustomAdManager receives shown events here, separately from AdManagerHolder's handler.
        return CustomAdManager.onAdShown((AdInfo) obj);
    }

    public AdOperationDFunction(int i) {}
}
