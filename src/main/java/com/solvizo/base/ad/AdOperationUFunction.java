/*
 * One-argument function that casts its argument to AdInfo and returns the result of
 * AdManagerHolder.onAdClosed for it unchanged.
 */
package com.solvizo.base.ad;

import kotlin.jvm.functions.Function1;

import admodel.AdInfo;

public final class AdOperationUFunction implements Function1 {
    public AdOperationUFunction() {}

    @Override
    public final Object invoke(Object obj) {
        return AdManagerHolder.onAdClosed((AdInfo) obj);
    }

    public AdOperationUFunction(int i) {}
}
