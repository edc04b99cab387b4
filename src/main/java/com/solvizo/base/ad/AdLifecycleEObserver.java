/*
 * LiveData observer that passes each changed value, cast to AdInfo, to AdMobAdManager.onAdClosed;
 * other types throw ClassCastException.
 */
package com.solvizo.base.ad;

import androidx.lifecycle.Observer;

import admodel.AdInfo;

public final class AdLifecycleEObserver implements Observer {
    public AdLifecycleEObserver() {}

    @Override
    public final void onChanged(Object obj) {
        AdMobAdManager.onAdClosed((AdInfo) obj);
    }

    public AdLifecycleEObserver(int i) {}
}
