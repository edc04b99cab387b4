/*
 * Provides an ActionCallback whose invocation has no side effect, so it can fill any slot that
 * needs one.
 */
package com.solvizo.setting;

import functions.ActionCallback;

public final class RedeemVipActivityNoopCallbackSupplier implements ActionCallback {
    public RedeemVipActivityNoopCallbackSupplier() {}

    @Override
    public final Object invoke() {
        // Holds no state; returns Unit.
        return kotlin.Unit.INSTANCE;
    }

    public RedeemVipActivityNoopCallbackSupplier(int i) {}
}
