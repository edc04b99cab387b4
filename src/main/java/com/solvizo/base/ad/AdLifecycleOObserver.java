package com.solvizo.base.ad;

import androidx.lifecycle.H_2;

import admodel.AdInfo;

public final class AdLifecycleOObserver implements H_2 {
    public AdLifecycleOObserver() {}

    @Override
    public final void f(Object obj) {
        // Loaded AdInfo values observed here go only to MetaAdManager.
        MetaAdManager.onAdLoaded((AdInfo) obj);
    }

    public AdLifecycleOObserver(int i) {}
}
