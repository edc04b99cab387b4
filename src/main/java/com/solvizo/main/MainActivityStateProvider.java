/*
 * Function0 whose invoke returns MainActivity.showCalendarOffAction()'s result each time it is
 * called.
 */
package com.solvizo.main;

import kotlin.jvm.functions.Function0;

public final class MainActivityStateProvider implements Function0 {
    public MainActivityStateProvider(int i) {
        this();
    }

    public MainActivityStateProvider() {
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return MainActivity.showCalendarOffAction();
    }
}
