package com.solvizo.base.ad;

import kotlin.jvm.functions.Function1;

import admodel.AdLoadCallback;
import kotlin.Unit;

public final class AdStateSink3 implements Function1 {
    public AdStateSink3() {}

    @Override
    public final Object invoke(Object obj) {
        // The callback is never invoked; Unit.INSTANCE returns once the cast succeeds.
        AdLoadCallback callback = (AdLoadCallback) obj;
        return Unit.INSTANCE;
    }

    public AdStateSink3(int i) {}
}
