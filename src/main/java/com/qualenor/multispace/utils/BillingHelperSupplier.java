/*
 * A no-argument Kotlin function that returns the BillingManager for the context held by
 * AppContextHolder. It looks the manager up again through BillingManager.Companion.getInstance on
 * each call.
 */
package com.qualenor.multispace.utils;

import com.qualenor.multispace.google.BillingManager;

import appcontext.AppContextHolder;
import kotlin.jvm.functions.Function0;

public final class BillingHelperSupplier implements Function0 {

    public BillingHelperSupplier() {
    }

    @Override
    public final Object invoke() {
        return BillingManager.Companion.getInstance(AppContextHolder.INSTANCE.getContext());
    }

    public BillingHelperSupplier(int i) {
    }
}
