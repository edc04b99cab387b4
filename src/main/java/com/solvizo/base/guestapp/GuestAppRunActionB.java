package com.solvizo.base.guestapp;

import we.U0_2;

public final class GuestAppRunActionB implements Re.a_2 {
    public final Re.a_2 action;

    public GuestAppRunActionB(Re.a_2 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // Runs the wrapped action once per invoke, discarding its result.
        this.action.invoke();
        return U0_2.a;
    }
}
