/*
 * Function0 that does nothing but return Unit.INSTANCE, the same object on every call.
 */
package com.solvizo.main;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MainActivityFallbackProvider implements Function0 {
    public MainActivityFallbackProvider(int i) {
        this();
    }

    public MainActivityFallbackProvider() {
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
