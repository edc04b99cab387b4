/*
 * One-argument function that casts its argument to AdInfo and returns the result of
 * AdManagerHolder.onAdLoaded for it unchanged.
 */
package com.solvizo.base.ad;

import kotlin.jvm.functions.Function1;

import admodel.AdInfo;

public final class AdOperationOFunction implements Function1 {
    public AdOperationOFunction() {}

    @Override
    public final Object invoke(Object obj) {
        return AdManagerHolder.onAdLoaded((AdInfo) obj);
    }

    public AdOperationOFunction(int i) {}
}
