// Stand-in for the Play Billing library's PurchasesUpdatedListener: not the vendor's code; the
// client's listener for purchase results of a billing flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
