package com.solvizo.base.ad.custom;

import kotlin.Unit;

public final class CustomUnitNoOpFunction implements kotlin.jvm.functions.Function0 {
    public CustomUnitNoOpFunction() {}

    @Override
    public final Object invoke() {
        // Performs no work and always returns Unit.INSTANCE.
        return Unit.INSTANCE;
    }

    public CustomUnitNoOpFunction(int i) {}
}
