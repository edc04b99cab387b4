/*
 * One-argument function that casts its argument to AdInfo and returns the result of
 * AdManagerHolder.onAdClicked for it unchanged.
 */
package com.solvizo.base.ad;

import kotlin.jvm.functions.Function1;

import admodel.AdInfo;

public final class AdOperationSFunction implements Function1 {
    public AdOperationSFunction() {}

    @Override
    public final Object invoke(Object obj) {
        return AdManagerHolder.onAdClicked((AdInfo) obj);
    }

    public AdOperationSFunction(int i) {}
}
