/*
 * An ActionCallback whose invocation changes nothing, so it can fill a slot where a callback is
 * required.
 */
package com.solvizo.setting;

import functions.ActionCallback;

/**
 * Holds no state; invoke returns Unit.
 */
public final class VipActivityEmptyCallback implements ActionCallback {
    public VipActivityEmptyCallback() {}

    @Override
    public final Object invoke() {
        return kotlin.Unit.INSTANCE;
    }

    public VipActivityEmptyCallback(int i) {}
}
