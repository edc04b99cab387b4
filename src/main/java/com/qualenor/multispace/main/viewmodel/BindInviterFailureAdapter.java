/*
 * Adapts a two-argument callback to MainViewModel.onBindInviterFailure, casting the first argument
 * to Integer and the second to String.
 */
package com.qualenor.multispace.main.viewmodel;

import functions.Function2;

public final class BindInviterFailureAdapter implements Function2 {
    public BindInviterFailureAdapter() {}

    @Override
    public final Object invoke(Object code, Object message) {
        return MainViewModel.onBindInviterFailure((Integer) code, (String) message);
    }

    public BindInviterFailureAdapter(int i) {}
}
