package com.solvizo.base.ad;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;


public final class AdOperationKFunction implements Function1 {
    public AdOperationKFunction() {}

    @Override
    public final Object invoke(Object obj) {
        // CustomAdManager does nothing with the requested ad's info.
        return Unit.INSTANCE;
    }

    public AdOperationKFunction(int i) {}
}
