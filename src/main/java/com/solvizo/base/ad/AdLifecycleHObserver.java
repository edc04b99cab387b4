package com.solvizo.base.ad;

import androidx.lifecycle.H_2;

import admodel.AdInfo;

public final class AdLifecycleHObserver implements H_2 {
    public AdLifecycleHObserver() {}

    @Override
    public final void f(Object obj) {
        // AdMob shown events; the observed value must be an AdInfo or null.
        AdMobAdManager.onAdShown((AdInfo) obj);
    }

    public AdLifecycleHObserver(int i) {}
}
