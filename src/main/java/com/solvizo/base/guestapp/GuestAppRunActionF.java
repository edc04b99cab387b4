package com.solvizo.base.guestapp;

import we.U0_2;

public final class GuestAppRunActionF implements Re.a_2 {
    public final Re.a_2 action;

    public GuestAppRunActionF(Re.a_2 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // Exceptions from the action propagate; U0_2.a is returned only on success.
        this.action.invoke();
        return U0_2.a;
    }
}
