package com.solvizo.base.ad.custom;

import Re.l_2;

import java.util.List;

import we.U0_2;

public final class CustomListForwarderC implements l_2 {
    public final l_2 action;

    public CustomListForwarderC(l_2 function1) {
        this.action = function1;
    }

    @Override
    public final Object invoke(Object obj) {
        // Action runs once per invoke; U0_2.a is returned whatever it produced.
        this.action.invoke((List) obj);
        return U0_2.a;
    }
}
