package com.solvizo.base.ad.custom;

import kotlin.jvm.functions.Function1;

import java.util.List;

import kotlin.Unit;

public final class CustomListForwarderC implements Function1 {
    public final Function1 action;

    public CustomListForwarderC(Function1 function1) {
        this.action = function1;
    }

    @Override
    public final Object invoke(Object obj) {
        // Action runs once per invoke; Unit.INSTANCE is returned whatever it produced.
        this.action.invoke((List) obj);
        return Unit.INSTANCE;
    }
}
