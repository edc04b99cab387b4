/*
 * Takes an AdLoadCallback but never calls it and returns Unit; the cast only rejects non-null
 * arguments of another type.
 */
package com.solvizo.base.ad;

import kotlin.jvm.functions.Function1;

import admodel.AdLoadCallback;
import kotlin.Unit;

public final class AdStateSink2 implements Function1 {
    public AdStateSink2() {}

    @Override
    public final Object invoke(Object obj) {
        AdLoadCallback callback = (AdLoadCallback) obj;
        return Unit.INSTANCE;
    }

    public AdStateSink2(int i) {}
}
