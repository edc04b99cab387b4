package com.solvizo.base.guestapp;

import kotlin.Unit;

public final class GuestAppRunActionP implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function0 action;

    public GuestAppRunActionP(kotlin.jvm.functions.Function0 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // The wrapped action's return value is ignored; Unit.INSTANCE is always returned.
        this.action.invoke();
        return Unit.INSTANCE;
    }
}
