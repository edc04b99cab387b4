/*
 * Gives an empty ActionCallback: invoking it changes nothing and hands back only the Unit value.
 */
package com.solvizo.setting;

import functions.ActionCallback;

public final class RedeemVipActivityNoopHandlerSupplier implements ActionCallback {
    public RedeemVipActivityNoopHandlerSupplier() {}

    @Override
    public final Object invoke() {
        // Holds no state; returns Unit.
        return kotlin.Unit.INSTANCE;
    }

    public RedeemVipActivityNoopHandlerSupplier(int i) {}
}
