/*
 * A no-argument Kotlin function that performs no work and returns Unit.INSTANCE on every call; its
 * int constructor ignores the argument.
 */
package com.qualenor.multispace.user;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UserConstantSupplierSecondary implements Function0 {

    public UserConstantSupplierSecondary() {
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }

    public UserConstantSupplierSecondary(int i) {
    }
}
