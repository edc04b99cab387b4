/*
 * Defers PayPalHelper.initConfig until the callback is invoked, and returns whatever that method
 * produces.
 */
package com.qualenor.multispace.paypal;

import functions.ActionCallback;

public final class PaypalConfigCallable implements ActionCallback {
    public PaypalConfigCallable() {}

    @Override
    public final Object invoke() {
        return PayPalHelper.initConfig();
    }

    public PaypalConfigCallable(int i) {}
}
