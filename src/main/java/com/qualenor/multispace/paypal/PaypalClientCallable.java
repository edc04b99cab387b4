/*
 * Defers PayPalHelper.initClient behind a no-argument callback, so the call runs each time the
 * callback is invoked.
 */
package com.qualenor.multispace.paypal;

import functions.ActionCallback;

public final class PaypalClientCallable implements ActionCallback {
    public PaypalClientCallable() {}

    @Override
    public final Object invoke() {
        return PayPalHelper.initClient();
    }

    public PaypalClientCallable(int i) {}
}
