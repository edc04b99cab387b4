package com.solvizo.base.guestapp;

import we.U0_2;

public final class GuestAppRunActionPb implements Re.a_2 {
    public final Re.a_2 action;

    public GuestAppRunActionPb(Re.a_2 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // Any exception from the action escapes before U0_2.a is returned.
        this.action.invoke();
        return U0_2.a;
    }
}
