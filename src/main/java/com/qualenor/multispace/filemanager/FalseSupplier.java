/*
 * Zero-argument callback that returns a boxed false on every call and touches no state.
 */
package com.qualenor.multispace.filemanager;

import functions.ActionCallback;

public final class FalseSupplier implements ActionCallback {
    public FalseSupplier() {
    }

    @Override
    public final Object invoke() {
        return Boolean.valueOf(false);
    }

    public FalseSupplier(int i) {
    }
}
