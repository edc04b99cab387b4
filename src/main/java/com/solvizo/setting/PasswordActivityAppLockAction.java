/*
 * Holds a PasswordActivity so that PasswordActivity.toggleAppLockAction can be invoked for it
 * later as a no-argument callback.
 */
package com.solvizo.setting;

import functions.ActionCallback;

public final class PasswordActivityAppLockAction implements ActionCallback {
    public final PasswordActivity activity;

    public PasswordActivityAppLockAction(PasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return PasswordActivity.toggleAppLockAction(this.activity);
    }
}
