/*
 * Makes a new VipSkuAdapter on every invoke, so each caller gets its own adapter instance.
 */
package com.solvizo.setting;

import functions.ActionCallback;

public final class VipActivitySkuAdapterSupplier implements ActionCallback {
    public VipActivitySkuAdapterSupplier() {}

    @Override
    public final Object invoke() {
        return new VipSkuAdapter();
    }

    public VipActivitySkuAdapterSupplier(int i) {}
}
