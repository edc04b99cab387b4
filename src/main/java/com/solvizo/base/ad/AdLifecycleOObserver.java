/*
 * LiveData observer that passes each changed value, cast to AdInfo, to MetaAdManager.onAdLoaded;
 * other types throw ClassCastException.
 */
package com.solvizo.base.ad;

import androidx.lifecycle.Observer;

import admodel.AdInfo;

public final class AdLifecycleOObserver implements Observer {
    public AdLifecycleOObserver() {}

    @Override
    public final void onChanged(Object obj) {
        MetaAdManager.onAdLoaded((AdInfo) obj);
    }

    public AdLifecycleOObserver(int i) {}
}
