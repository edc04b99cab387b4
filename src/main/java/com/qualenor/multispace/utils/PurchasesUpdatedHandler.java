package com.qualenor.multispace.utils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public final class PurchasesUpdatedHandler implements PurchasesUpdatedListener {

    public PurchasesUpdatedHandler() {
    }

    /**
     * Every purchase update goes to one static handler. No per-instance state is involved.
     */
    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List list) {
        BillingHelper.instance$lambda$0$lambda$5(billingResult, list);
    }

    public PurchasesUpdatedHandler(int i) {
    }
}
