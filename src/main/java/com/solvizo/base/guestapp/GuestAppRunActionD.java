package com.solvizo.base.guestapp;

import we.U0_2;

public final class GuestAppRunActionD implements Re.a_2 {
    public final Re.a_2 action;

    public GuestAppRunActionD(Re.a_2 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        // A null action is accepted by the constructor but throws here.
        this.action.invoke();
        return U0_2.a;
    }
}
