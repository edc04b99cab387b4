package com.solvizo.base.ad;

import Re.l_2;

import admodel.AdLoadCallback;
import we.U0_2;

public final class AdStateSink1 implements l_2 {
    public AdStateSink1() {}

    @Override
    public final Object invoke(Object obj) {
        // Cast throws ClassCastException for non-AdLoadCallback input; null passes through.
        AdLoadCallback callback = (AdLoadCallback) obj;
        return U0_2.a;
    }

    public AdStateSink1(int i) {}
}
