/*
 * No-argument callback that does nothing and returns Kotlin's Unit, for places that need an empty
 * action.
 */
package com.qualenor.multispace.base;

import functions.ActionCallback;

public final class BaseLoginLambda implements ActionCallback {
    public BaseLoginLambda() {}

    @Override
    public final Object invoke() {
        return kotlin.Unit.INSTANCE;
    }

    public BaseLoginLambda(int i) {}
}
