/*
 * Calls PasswordActivity.getAllSpaces on each invoke, so the spaces are fetched when the callback
 * runs, not when it is built.
 */
package com.solvizo.setting;

import functions.ActionCallback;

public final class PasswordActivitySpacesSupplier implements ActionCallback {
    public PasswordActivitySpacesSupplier() {}

    @Override
    public final Object invoke() {
        return PasswordActivity.getAllSpaces();
    }

    public PasswordActivitySpacesSupplier(int i) {}
}
