/*
 * Adapts a no-argument action so that each invoke runs it once and returns Unit.
 */
package com.solvizo.base.guestapp;

import kotlin.Unit;

public final class GuestAppRunActionB implements kotlin.jvm.functions.Function0 {
    /**
     * Set only in the constructor; if it is null, invoke throws NullPointerException.
     */
    public final kotlin.jvm.functions.Function0 action;

    public GuestAppRunActionB(kotlin.jvm.functions.Function0 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        this.action.invoke();
        return Unit.INSTANCE;
    }
}
