// Stand-in for the PayPal card SDK's approve-order result: not the vendor's code. Either the
// order was approved (orderId), or PayPal needs a 3-D Secure check in the browser (authState, to
// keep until the return deep link), or it failed (errorMessage).
package com.paypal.android.cardpayments;

public final class CardApproveOrderResult {
    public final String orderId;
    public final String authState;
    public final String errorMessage;

    private CardApproveOrderResult(String orderId, String authState, String errorMessage) {
        this.orderId = orderId;
        this.authState = authState;
        this.errorMessage = errorMessage;
    }

    public static CardApproveOrderResult success(String orderId) {
        return new CardApproveOrderResult(orderId, null, null);
    }

    public static CardApproveOrderResult authorizationRequired(String orderId, String authState) {
        return new CardApproveOrderResult(orderId, authState, null);
    }

    public static CardApproveOrderResult failure(String errorMessage) {
        return new CardApproveOrderResult(null, null, errorMessage);
    }

    public boolean isSuccess() {
        return orderId != null && authState == null && errorMessage == null;
    }
}
