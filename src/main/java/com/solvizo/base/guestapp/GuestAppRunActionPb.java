package com.solvizo.base.guestapp;

import kotlin.Unit;

public final class GuestAppRunActionPb implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function0 action;

    public GuestAppRunActionPb(kotlin.jvm.functions.Function0 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // Any exception from the action escapes before Unit.INSTANCE is returned.
        this.action.invoke();
        return Unit.INSTANCE;
    }
}
