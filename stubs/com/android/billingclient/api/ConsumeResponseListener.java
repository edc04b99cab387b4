// Stand-in for the Play Billing library's ConsumeResponseListener: not the vendor's code; the
// answer to BillingClient.consumeAsync.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
