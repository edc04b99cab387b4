package com.solvizo.base.ad;

import androidx.lifecycle.H_2;

import admodel.AdInfo;

public final class AdLifecyclePObserver implements H_2 {
    public AdLifecyclePObserver() {}

    @Override
    public final void f(Object obj) {
        // Same load event shape as the Meta observer, routed to AdMobAdManager.
        AdMobAdManager.onAdLoaded((AdInfo) obj);
    }

    public AdLifecyclePObserver(int i) {}
}
