/*
 * One-argument function that casts its argument to AdInfo and returns the result of
 * AdManager.onAdLoaded for it unchanged.
 */
package com.solvizo.base.ad;

import kotlin.jvm.functions.Function1;

import admodel.AdInfo;

public final class AdManagerDFunction implements Function1 {
    public AdManagerDFunction() {}

    @Override
    public final Object invoke(Object obj) {
        return AdManager.onAdLoaded((AdInfo) obj);
    }

    public AdManagerDFunction(int i) {}
}
