package com.solvizo.base.ad;

import Re.l_2;

import admodel.AdInfo;

public final class AdOperationTFunction implements l_2 {
    public AdOperationTFunction() {}

    @Override
    public final Object invoke(Object obj) {
        // Loaded AdInfo goes to CustomAdManager, not to AdManagerHolder or AdManager.
        return CustomAdManager.onAdLoaded((AdInfo) obj);
    }

    public AdOperationTFunction(int i) {}
}
