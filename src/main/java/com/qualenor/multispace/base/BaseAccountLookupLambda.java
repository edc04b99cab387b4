/*
 * Adapts a two-argument callback to ServiceManager.onLoginFailed and returns that call's result.
 */
package com.qualenor.multispace.base;

import functions.Function2;

public final class BaseAccountLookupLambda implements Function2 {
    public BaseAccountLookupLambda() {}

    @Override
    public final Object invoke(Object code, Object message) {
        // Arguments are cast to Integer and String; any other type throws ClassCastException.
        return ServiceManager.onLoginFailed((Integer) code, (String) message);
    }

    public BaseAccountLookupLambda(int i) {}
}
