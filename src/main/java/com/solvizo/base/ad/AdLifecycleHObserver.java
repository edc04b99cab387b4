/*
 * LiveData observer that passes each changed value, cast to AdInfo, to AdMobAdManager.onAdShown;
 * other types throw ClassCastException.
 */
package com.solvizo.base.ad;

import androidx.lifecycle.Observer;

import admodel.AdInfo;

public final class AdLifecycleHObserver implements Observer {
    public AdLifecycleHObserver() {}

    @Override
    public final void onChanged(Object obj) {
        AdMobAdManager.onAdShown((AdInfo) obj);
    }

    public AdLifecycleHObserver(int i) {}
}
