package com.solvizo.base.ad;

import Re.l_2;

import admodel.AdLoadCallback;
import we.U0_2;

public final class AdStateSink3 implements l_2 {
    public AdStateSink3() {}

    @Override
    public final Object invoke(Object obj) {
        // The callback is never invoked; U0_2.a returns once the cast succeeds.
        AdLoadCallback callback = (AdLoadCallback) obj;
        return U0_2.a;
    }

    public AdStateSink3(int i) {}
}
