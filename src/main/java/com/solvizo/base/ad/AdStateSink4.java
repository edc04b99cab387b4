package com.solvizo.base.ad;

import kotlin.jvm.functions.Function1;

import admodel.AdLoadCallback;
import kotlin.Unit;

public final class AdStateSink4 implements Function1 {
    public AdStateSink4() {}

    @Override
    public final Object invoke(Object obj) {
        // Null or an AdLoadCallback returns Unit.INSTANCE; other types throw ClassCastException.
        AdLoadCallback callback = (AdLoadCallback) obj;
        return Unit.INSTANCE;
    }

    public AdStateSink4(int i) {}
}
