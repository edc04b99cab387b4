package com.solvizo.base.ad.custom;

public final class CustomAdSupplierFunction implements kotlin.jvm.functions.Function0 {
    public CustomAdSupplierFunction() {}

    @Override
    public final Object invoke() {
        // AdCache.create is called on every invoke; nothing is kept in this class.
        return AdCache.create();
    }

    public CustomAdSupplierFunction(int i) {}
}
