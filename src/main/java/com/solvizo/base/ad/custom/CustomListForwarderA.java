package com.solvizo.base.ad.custom;

import Re.l_2;

import java.util.List;

import we.U0_2;

public final class CustomListForwarderA implements l_2 {
    public final l_2 action;

    public CustomListForwarderA(l_2 function1) {
        this.action = function1;
    }

    @Override
    public final Object invoke(Object obj) {
        // The action's own result is dropped; callers always receive U0_2.a instead.
        this.action.invoke((List) obj);
        return U0_2.a;
    }
}
