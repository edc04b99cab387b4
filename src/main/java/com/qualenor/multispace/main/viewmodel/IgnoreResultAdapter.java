/*
 * Wraps MainViewModel.ignoreResult as a no-argument callback and passes back whatever that method
 * returns.
 */
package com.qualenor.multispace.main.viewmodel;

import functions.ActionCallback;

public final class IgnoreResultAdapter implements ActionCallback {
    public IgnoreResultAdapter() {}

    @Override
    public final Object invoke() {
        return MainViewModel.ignoreResult();
    }

    public IgnoreResultAdapter(int i) {}
}
