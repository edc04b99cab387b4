package com.qualenor.multispace.utils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class PurchasesResponseHandler implements PurchasesResponseListener {
    public final Function1 callback;
    public final String productType;

    /**
     * Stores both values at construction. A fresh handler is needed for each query callback.
     */
    public PurchasesResponseHandler(String str, Function1 function1) {
        this.productType = str;
        this.callback = function1;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        // Passes the literal "subs" with the callback, result and purchase list to the billing
        // helper.
        BillingHelper.queryPurchases$lambda$6$handlePurchasesResponse$lambda$3("subs", this.callback, billingResult, list);
    }
}
