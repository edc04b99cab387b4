package com.solvizo.base.guestapp;

import we.U0_2;

public final class GuestAppRunActionU implements Re.a_2 {
    public final Re.a_2 action;

    public GuestAppRunActionU(Re.a_2 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // Each invoke runs the action again; no guard against repeated calls.
        this.action.invoke();
        return U0_2.a;
    }
}
