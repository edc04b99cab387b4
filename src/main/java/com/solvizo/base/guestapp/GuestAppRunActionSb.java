package com.solvizo.base.guestapp;

import we.U0_2;

public final class GuestAppRunActionSb implements Re.a_2 {
    public final Re.a_2 action;

    public GuestAppRunActionSb(Re.a_2 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // Runs the wrapped action once and replaces its result with U0_2.a.
        this.action.invoke();
        return U0_2.a;
    }
}
