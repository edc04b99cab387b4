package com.solvizo.base.ad;

import Re.l_2;

import admodel.AdLoadCallback;
import we.U0_2;

public final class AdStateSink4 implements l_2 {
    public AdStateSink4() {}

    @Override
    public final Object invoke(Object obj) {
        // Null or an AdLoadCallback returns U0_2.a; other types throw ClassCastException.
        AdLoadCallback callback = (AdLoadCallback) obj;
        return U0_2.a;
    }

    public AdStateSink4(int i) {}
}
