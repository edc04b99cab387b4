package com.solvizo.base.guestapp;

import we.U0_2;

public final class GuestAppRunActionIb implements Re.a_2 {
    public final Re.a_2 action;

    public GuestAppRunActionIb(Re.a_2 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // The action runs on the calling thread; this wrapper adds no scheduling.
        this.action.invoke();
        return U0_2.a;
    }
}
