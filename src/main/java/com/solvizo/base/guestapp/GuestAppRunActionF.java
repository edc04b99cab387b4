package com.solvizo.base.guestapp;

import kotlin.Unit;

public final class GuestAppRunActionF implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function0 action;

    public GuestAppRunActionF(kotlin.jvm.functions.Function0 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // Exceptions from the action propagate; Unit.INSTANCE is returned only on success.
        this.action.invoke();
        return Unit.INSTANCE;
    }
}
