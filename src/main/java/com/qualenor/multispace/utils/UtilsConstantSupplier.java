/*
 * A no-argument Kotlin function that returns Unit.INSTANCE on every call and does nothing else;
 * its int constructor ignores the argument.
 */
package com.qualenor.multispace.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UtilsConstantSupplier implements Function0 {

    public UtilsConstantSupplier() {
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }

    public UtilsConstantSupplier(int i) {
    }
}
