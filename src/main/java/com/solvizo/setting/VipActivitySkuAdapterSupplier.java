package com.solvizo.setting;

import functions.ActionCallback;

public final class VipActivitySkuAdapterSupplier implements ActionCallback {
    public VipActivitySkuAdapterSupplier() {}

    @Override
    public final Object invoke() {
        // Calls createSkuAdapterForView on every invoke; nothing is cached here.
        return VipActivity.createSkuAdapterForView();
    }

    public VipActivitySkuAdapterSupplier(int i) {}
}
