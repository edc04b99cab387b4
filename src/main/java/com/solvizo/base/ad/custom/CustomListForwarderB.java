package com.solvizo.base.ad.custom;

import Re.l_2;

import java.util.List;

import we.U0_2;

public final class CustomListForwarderB implements l_2 {
    public final l_2 action;

    public CustomListForwarderB(l_2 function1) {
        this.action = function1;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-List argument throws before the action runs; the result is discarded.
        this.action.invoke((List) obj);
        return U0_2.a;
    }
}
