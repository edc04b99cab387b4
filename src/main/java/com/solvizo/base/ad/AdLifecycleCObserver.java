/*
 * LiveData observer that passes each changed value, cast to AdInfo, to MetaAdManager.onAdClosed;
 * other types throw ClassCastException.
 */
package com.solvizo.base.ad;

import androidx.lifecycle.Observer;

import admodel.AdInfo;

public final class AdLifecycleCObserver implements Observer {
    public AdLifecycleCObserver() {}

    @Override
    public final void onChanged(Object obj) {
        MetaAdManager.onAdClosed((AdInfo) obj);
    }

    public AdLifecycleCObserver(int i) {}
}
