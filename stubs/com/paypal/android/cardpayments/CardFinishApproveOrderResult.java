// Stand-in for the PayPal card SDK's result of finishing an approval after the browser's 3-D
// Secure check: not the vendor's code. orderId on success, else the reason it failed.
package com.paypal.android.cardpayments;

public final class CardFinishApproveOrderResult {
    public final String orderId;
    public final String error;

    public CardFinishApproveOrderResult(String orderId, String error) {
        this.orderId = orderId;
        this.error = error;
    }

    public boolean isSuccess() {
        return orderId != null && error == null;
    }
}
