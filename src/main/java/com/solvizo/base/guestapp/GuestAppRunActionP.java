package com.solvizo.base.guestapp;

import we.U0_2;

public final class GuestAppRunActionP implements Re.a_2 {
    public final Re.a_2 action;

    public GuestAppRunActionP(Re.a_2 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // The wrapped action's return value is ignored; U0_2.a is always returned.
        this.action.invoke();
        return U0_2.a;
    }
}
