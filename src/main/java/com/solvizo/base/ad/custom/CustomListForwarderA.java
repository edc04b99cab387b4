package com.solvizo.base.ad.custom;

import kotlin.jvm.functions.Function1;

import java.util.List;

import kotlin.Unit;

public final class CustomListForwarderA implements Function1 {
    public final Function1 action;

    public CustomListForwarderA(Function1 function1) {
        this.action = function1;
    }

    @Override
    public final Object invoke(Object obj) {
        // The action's own result is dropped; callers always receive Unit.INSTANCE instead.
        this.action.invoke((List) obj);
        return Unit.INSTANCE;
    }
}
