package com.solvizo.base.guestapp;

import kotlin.Unit;

public final class GuestAppRunActionV implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function0 action;

    public GuestAppRunActionV(kotlin.jvm.functions.Function0 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // Whatever the action returns is discarded; only Unit.INSTANCE reaches callers.
        this.action.invoke();
        return Unit.INSTANCE;
    }
}
