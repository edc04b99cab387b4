package com.solvizo.setting;

import functions.ActionCallback;

public final class RedeemVipActivityNoopHandlerSupplier implements ActionCallback {
    public RedeemVipActivityNoopHandlerSupplier() {}

    @Override
    public final Object invoke() {
        // Holds no state; returns whatever RedeemVipActivity.noopHandler returns.
        return RedeemVipActivity.noopHandler();
    }

    public RedeemVipActivityNoopHandlerSupplier(int i) {}
}
