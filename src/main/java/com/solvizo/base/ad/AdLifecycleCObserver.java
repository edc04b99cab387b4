package com.solvizo.base.ad;

import androidx.lifecycle.H_2;

import admodel.AdInfo;

public final class AdLifecycleCObserver implements H_2 {
    public AdLifecycleCObserver() {}

    @Override
    public final void f(Object obj) {
        // Meta close events; a non-AdInfo value throws ClassCastException here.
        MetaAdManager.onAdClosed((AdInfo) obj);
    }

    public AdLifecycleCObserver(int i) {}
}
