package com.solvizo.setting;

import kotlin.Unit;
import functions.ActionCallback;

public final class ThemeActivityUnitSupplier implements ActionCallback {
    public ThemeActivityUnitSupplier() {}

    @Override
    public final Object invoke() {
        // Holds no state; cancelling the theme dialog does nothing.
        return Unit.INSTANCE;
    }

    public ThemeActivityUnitSupplier(int i) {}
}
