package com.solvizo.base.ad;

import androidx.lifecycle.H_2;

import admodel.AdInfo;

public final class AdLifecycleGObserver implements H_2 {
    public AdLifecycleGObserver() {}

    @Override
    public final void f(Object obj) {
        // Meta shown events; the AdMob observer routes the same value type.
        MetaAdManager.onAdShown((AdInfo) obj);
    }

    public AdLifecycleGObserver(int i) {}
}
