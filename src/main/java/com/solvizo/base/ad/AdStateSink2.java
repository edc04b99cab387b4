package com.solvizo.base.ad;

import Re.l_2;

import admodel.AdLoadCallback;
import we.U0_2;

public final class AdStateSink2 implements l_2 {
    public AdStateSink2() {}

    @Override
    public final Object invoke(Object obj) {
        // Only the cast acts here: a non-AdLoadCallback argument throws.
        AdLoadCallback callback = (AdLoadCallback) obj;
        return U0_2.a;
    }

    public AdStateSink2(int i) {}
}
