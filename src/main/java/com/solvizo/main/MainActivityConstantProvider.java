/*
 * Function0 that does nothing but return Unit.INSTANCE, the same object on every call.
 */
package com.solvizo.main;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MainActivityConstantProvider implements Function0 {
    public MainActivityConstantProvider(int i) {
        this();
    }

    public MainActivityConstantProvider() {
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
