package com.solvizo.base.ad;

import Re.l_2;

import admodel.AdInfo;

public final class AdManagerDFunction implements l_2 {
    public AdManagerDFunction() {}

    @Override
    public final Object invoke(Object obj) {
        // Load events for AdManager itself, distinct from the holder and custom managers.
        return AdManager.onAdLoaded((AdInfo) obj);
    }

    public AdManagerDFunction(int i) {}
}
