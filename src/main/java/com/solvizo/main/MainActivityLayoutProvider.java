/*
 * Function0 whose invoke returns MainActivity.logDisableAction2()'s result each time it is called.
 */
package com.solvizo.main;

import kotlin.jvm.functions.Function0;

public final class MainActivityLayoutProvider implements Function0 {
    public MainActivityLayoutProvider(int i) {
        this();
    }

    public MainActivityLayoutProvider() {
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return MainActivity.logDisableAction2();
    }
}
