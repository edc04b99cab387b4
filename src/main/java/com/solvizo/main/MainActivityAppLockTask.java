/*
 * Captures a value, a MainActivity and a callback at construction. Each invoke passes them to
 * MainActivity.checkAppLockAction in that fixed order (value, activity, action) and returns its
 * result.
 */
package com.solvizo.main;

import kotlin.jvm.functions.Function0;

public final class MainActivityAppLockTask implements Function0 {
    public final MainActivity activity;
    public final Function0 action;
    public final Object value;

    public MainActivityAppLockTask(Object obj, MainActivity mainActivity, Function0 actionCallback) {
        this.value = obj;
        this.activity = mainActivity;
        this.action = actionCallback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return MainActivity.checkAppLockAction(this.value, this.activity, this.action);
    }
}
