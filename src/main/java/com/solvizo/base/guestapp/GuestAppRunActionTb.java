package com.solvizo.base.guestapp;

import we.U0_2;

public final class GuestAppRunActionTb implements Re.a_2 {
    public final Re.a_2 action;

    public GuestAppRunActionTb(Re.a_2 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // The action is held by reference and invoked unchanged each time.
        this.action.invoke();
        return U0_2.a;
    }
}
