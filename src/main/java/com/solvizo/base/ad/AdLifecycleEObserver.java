package com.solvizo.base.ad;

import androidx.lifecycle.H_2;

import admodel.AdInfo;

public final class AdLifecycleEObserver implements H_2 {
    public AdLifecycleEObserver() {}

    @Override
    public final void f(Object obj) {
        // AdMob close events; nothing is returned to the observing side.
        AdMobAdManager.onAdClosed((AdInfo) obj);
    }

    public AdLifecycleEObserver(int i) {}
}
