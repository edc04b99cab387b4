/*
 * Wraps another one-argument function: each invoke casts the argument to List, hands it to that
 * function and returns Unit.
 */
package com.solvizo.base.ad.custom;

import kotlin.jvm.functions.Function1;

import java.util.List;

import kotlin.Unit;

public final class CustomListForwarderB implements Function1 {
    public final Function1 action;

    public CustomListForwarderB(Function1 function1) {
        this.action = function1;
    }

    @Override
    public final Object invoke(Object obj) {
        // Whatever the wrapped function returns is dropped.
        this.action.invoke((List) obj);
        return Unit.INSTANCE;
    }
}
