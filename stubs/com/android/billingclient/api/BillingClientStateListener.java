// Stand-in for the Play Billing library's BillingClientStateListener: not the vendor's code;
// told when BillingClient.startConnection has finished and when the connection ends.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
