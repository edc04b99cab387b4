/*
 * Supplies a no-argument callback whose invoke does nothing but return Unit, usable wherever an
 * ActionCallback is needed.
 */
package com.solvizo.setting;

import functions.ActionCallback;

public final class RedeemVipActivityNoopActionSupplier implements ActionCallback {
    public RedeemVipActivityNoopActionSupplier() {}

    @Override
    public final Object invoke() {
        // Holds no state; returns Unit.
        return kotlin.Unit.INSTANCE;
    }

    public RedeemVipActivityNoopActionSupplier(int i) {}
}
