// Stand-in for the Play Billing library's ProductDetailsResponseListener: not the vendor's code;
// the answer to BillingClient.queryProductDetailsAsync.
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
