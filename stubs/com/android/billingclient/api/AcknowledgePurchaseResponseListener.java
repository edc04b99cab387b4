// Stand-in for the Play Billing library's AcknowledgePurchaseResponseListener: not the vendor's
// code; the answer to BillingClient.acknowledgePurchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
