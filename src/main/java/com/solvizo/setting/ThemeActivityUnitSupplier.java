package com.solvizo.setting;

import functions.ActionCallback;

public final class ThemeActivityUnitSupplier implements ActionCallback {
    public ThemeActivityUnitSupplier() {}

    @Override
    public final Object invoke() {
        // Holds no state; returns whatever ThemeActivity.getUnit returns.
        return ThemeActivity.getUnit();
    }

    public ThemeActivityUnitSupplier(int i) {}
}
