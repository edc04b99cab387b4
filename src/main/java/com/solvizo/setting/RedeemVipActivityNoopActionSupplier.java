package com.solvizo.setting;

import functions.ActionCallback;

public final class RedeemVipActivityNoopActionSupplier implements ActionCallback {
    public RedeemVipActivityNoopActionSupplier() {}

    @Override
    public final Object invoke() {
        // Holds no state; returns whatever RedeemVipActivity.noopAction returns.
        return RedeemVipActivity.noopAction();
    }

    public RedeemVipActivityNoopActionSupplier(int i) {}
}
