/*
 * Function0 whose invoke returns MainActivity.showVipCheckAction()'s result each call.
 */
package com.solvizo.main;

import kotlin.jvm.functions.Function0;

public final class MainActivityNavProvider implements Function0 {
    public MainActivityNavProvider(int i) {
        this();
    }

    public MainActivityNavProvider() {
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return MainActivity.showVipCheckAction();
    }
}
