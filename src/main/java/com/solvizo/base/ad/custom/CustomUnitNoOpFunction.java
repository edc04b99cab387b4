package com.solvizo.base.ad.custom;

import we.U0_2;

public final class CustomUnitNoOpFunction implements Re.a_2 {
    public CustomUnitNoOpFunction() {}

    @Override
    public final Object invoke() {
        // Performs no work and always returns U0_2.a.
        return U0_2.a;
    }

    public CustomUnitNoOpFunction(int i) {}
}
