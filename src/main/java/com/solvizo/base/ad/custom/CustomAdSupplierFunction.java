package com.solvizo.base.ad.custom;

import com.tencent.mmkv.MMKV;

public final class CustomAdSupplierFunction implements kotlin.jvm.functions.Function0 {
    public CustomAdSupplierFunction() {}

    @Override
    public final Object invoke() {
        // AdCache's multi-process MMKV, as its lazy opens it; nothing is kept in this class.
        return MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null);
    }

    public CustomAdSupplierFunction(int i) {}
}
