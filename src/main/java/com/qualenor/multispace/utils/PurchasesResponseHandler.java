/*
 * Bridges the billing library's purchase-query listener to a Kotlin Function1 given at
 * construction, so callers receive only a list and never see the BillingResult. The product type
 * is stored alongside the callback.
 */
package com.qualenor.multispace.utils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class PurchasesResponseHandler implements PurchasesResponseListener {
    /**
     * Invoked once for each onQueryPurchasesResponse call, always with a list argument.
     */
    public final Function1 callback;
    public final String productType;

    public PurchasesResponseHandler(String str, Function1 function1) {
        this.productType = str;
        this.callback = function1;
    }

    /**
     * On any code other than OK the callback gets Collections.emptyList(), which is immutable, so
     * callers must not add to the list they receive.
     */
    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        // The callback gets the purchases of a successful query, else none.
        this.callback.invoke(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? list : Collections.emptyList());
    }
}
