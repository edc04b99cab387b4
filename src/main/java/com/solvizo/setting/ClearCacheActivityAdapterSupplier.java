/*
 * Yields the adapter built by ClearCacheActivity.newAdapter, so the adapter is created only when
 * the callback runs.
 */
package com.solvizo.setting;

import functions.ActionCallback;

public final class ClearCacheActivityAdapterSupplier implements ActionCallback {
    public ClearCacheActivityAdapterSupplier() {}

    @Override
    public final Object invoke() {
        return ClearCacheActivity.newAdapter();
    }

    public ClearCacheActivityAdapterSupplier(int i) {}
}
