package com.qualenor.multispace.utils;

import kotlin.jvm.functions.Function0;

public final class BillingHelperSupplier implements Function0 {

    public BillingHelperSupplier() {
    }

    @Override
    public final Object invoke() {
        return BillingHelper.instance_delegate$lambda$0();
    }

    public BillingHelperSupplier(int i) {
    }
}
