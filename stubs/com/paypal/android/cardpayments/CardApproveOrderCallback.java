// Stand-in for the PayPal card SDK's CardApproveOrderCallback: not the vendor's code; receives
// the outcome of CardClient.approveOrder on the main thread.
package com.paypal.android.cardpayments;

public interface CardApproveOrderCallback {
    void onCardApproveOrderResult(CardApproveOrderResult result);
}
