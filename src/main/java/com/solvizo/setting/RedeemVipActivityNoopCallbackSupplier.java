package com.solvizo.setting;

import functions.ActionCallback;

public final class RedeemVipActivityNoopCallbackSupplier implements ActionCallback {
    public RedeemVipActivityNoopCallbackSupplier() {}

    @Override
    public final Object invoke() {
        // Holds no state; returns whatever RedeemVipActivity.noopCallback returns.
        return RedeemVipActivity.noopCallback();
    }

    public RedeemVipActivityNoopCallbackSupplier(int i) {}
}
