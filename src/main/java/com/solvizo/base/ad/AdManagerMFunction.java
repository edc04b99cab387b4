/*
 * One-argument function that casts its argument to AdInfo and returns the result of
 * AdManager.onAdClosed for it unchanged.
 */
package com.solvizo.base.ad;

import kotlin.jvm.functions.Function1;

import admodel.AdInfo;

public final class AdManagerMFunction implements Function1 {
    public AdManagerMFunction() {}

    @Override
    public final Object invoke(Object obj) {
        return AdManager.onAdClosed((AdInfo) obj);
    }

    public AdManagerMFunction(int i) {}
}
