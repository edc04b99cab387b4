package com.solvizo.base.guestapp;

import we.U0_2;

public final class GuestAppRunActionLb implements Re.a_2 {
    public final Re.a_2 action;

    public GuestAppRunActionLb(Re.a_2 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // A null action fails here with NullPointerException, not at construction.
        this.action.invoke();
        return U0_2.a;
    }
}
