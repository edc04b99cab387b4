/*
 * Casts its argument to AdLoadCallback and returns Unit without calling it; null passes, while any
 * other type throws ClassCastException.
 */
package com.solvizo.base.ad;

import kotlin.jvm.functions.Function1;

import admodel.AdLoadCallback;
import kotlin.Unit;

public final class AdStateSink1 implements Function1 {
    public AdStateSink1() {}

    @Override
    public final Object invoke(Object obj) {
        AdLoadCallback callback = (AdLoadCallback) obj;
        return Unit.INSTANCE;
    }

    public AdStateSink1(int i) {}
}
