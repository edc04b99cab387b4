/*
 * LiveData observer that passes each changed value, cast to AdInfo, to AdMobAdManager.onAdLoaded;
 * other types throw ClassCastException.
 */
package com.solvizo.base.ad;

import androidx.lifecycle.Observer;

import admodel.AdInfo;

public final class AdLifecyclePObserver implements Observer {
    public AdLifecyclePObserver() {}

    @Override
    public final void onChanged(Object obj) {
        AdMobAdManager.onAdLoaded((AdInfo) obj);
    }

    public AdLifecyclePObserver(int i) {}
}
