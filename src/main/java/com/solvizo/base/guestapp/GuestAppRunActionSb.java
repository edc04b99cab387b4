package com.solvizo.base.guestapp;

import kotlin.Unit;

public final class GuestAppRunActionSb implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function0 action;

    public GuestAppRunActionSb(kotlin.jvm.functions.Function0 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // Runs the wrapped action once and replaces its result with Unit.INSTANCE.
        this.action.invoke();
        return Unit.INSTANCE;
    }
}
