/*
 * LiveData observer that passes each changed value, cast to AdInfo, to MetaAdManager.onAdShown;
 * other types throw ClassCastException.
 */
package com.solvizo.base.ad;

import androidx.lifecycle.Observer;

import admodel.AdInfo;

public final class AdLifecycleGObserver implements Observer {
    public AdLifecycleGObserver() {}

    @Override
    public final void onChanged(Object obj) {
        MetaAdManager.onAdShown((AdInfo) obj);
    }

    public AdLifecycleGObserver(int i) {}
}
