/*
 * Forwards each purchase update from the billing library to the BillingManager for the context
 * held by AppContextHolder, so the listener itself holds no handling logic.
 */
package com.qualenor.multispace.utils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.qualenor.multispace.google.BillingManager;

import appcontext.AppContextHolder;

import java.util.List;

public final class PurchasesUpdatedHandler implements PurchasesUpdatedListener {

    public PurchasesUpdatedHandler() {
    }

    /**
     * Every purchase update goes to the BillingManager singleton. No per-instance state is involved.
     */
    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List list) {
        // The billing result and purchase list are passed through unchanged.
        BillingManager.Companion.getInstance(AppContextHolder.INSTANCE.getContext()).onPurchasesUpdated(billingResult, list);
    }

    public PurchasesUpdatedHandler(int i) {
    }
}
