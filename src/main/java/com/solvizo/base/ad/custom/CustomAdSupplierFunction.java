package com.solvizo.base.ad.custom;

public final class CustomAdSupplierFunction implements Re.a_2 {
    public CustomAdSupplierFunction() {}

    @Override
    public final Object invoke() {
        // AdCache.create is called on every invoke; nothing is kept in this class.
        return AdCache.create();
    }

    public CustomAdSupplierFunction(int i) {}
}
