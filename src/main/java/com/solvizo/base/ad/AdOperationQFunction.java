/*
 * One-argument function that casts its argument to AdInfo and returns the result of
 * AdManagerHolder.onAdShown for it unchanged.
 */
package com.solvizo.base.ad;

import kotlin.jvm.functions.Function1;

import admodel.AdInfo;

public final class AdOperationQFunction implements Function1 {
    public AdOperationQFunction() {}

    @Override
    public final Object invoke(Object obj) {
        return AdManagerHolder.onAdShown((AdInfo) obj);
    }

    public AdOperationQFunction(int i) {}
}
