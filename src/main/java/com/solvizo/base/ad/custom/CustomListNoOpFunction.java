package com.solvizo.base.ad.custom;

import Re.l_2;

import java.util.List;

import we.U0_2;

public final class CustomListNoOpFunction implements l_2 {
    public CustomListNoOpFunction() {}

    @Override
    public final Object invoke(Object obj) {
        // Only the List cast has an effect: non-list arguments throw ClassCastException.
        List list = (List) obj;
        return U0_2.a;
    }

    public CustomListNoOpFunction(int i) {}
}
