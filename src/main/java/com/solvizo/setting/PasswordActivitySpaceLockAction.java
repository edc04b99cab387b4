/*
 * Captures an activity, a list position and a SpaceLockAdapter, and on invoke passes all three to
 * PasswordActivity.toggleSpaceLockAction.
 */
package com.solvizo.setting;

import functions.ActionCallback;

public final class PasswordActivitySpaceLockAction implements ActionCallback {
    public final PasswordActivity activity;
    /**
     * Fixed at construction, so the toggle uses the position seen when the action was made.
     */
    public final int position;
    public final PasswordActivity.SpaceLockAdapter adapter;

    public PasswordActivitySpaceLockAction(PasswordActivity activity, int position, PasswordActivity.SpaceLockAdapter adapter) {
        this.activity = activity;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public final Object invoke() {
        return PasswordActivity.toggleSpaceLockAction(this.activity, this.position, this.adapter);
    }
}
