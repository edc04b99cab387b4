/*
 * Dismisses PayPalPayment.Progress when run, so that call can be passed wherever a Runnable is
 * expected.
 */
package com.qualenor.multispace.paypal;

public final class PaypalDismissRunnable implements Runnable {
    public PaypalDismissRunnable() {}

    @Override
    public final void run() {
        PayPalPayment.Progress.dismiss();
    }

    public PaypalDismissRunnable(int i) {}
}
