package com.solvizo.base.guestapp;

import we.U0_2;

public final class GuestAppRunActionV implements Re.a_2 {
    public final Re.a_2 action;

    public GuestAppRunActionV(Re.a_2 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // Whatever the action returns is discarded; only U0_2.a reaches callers.
        this.action.invoke();
        return U0_2.a;
    }
}
