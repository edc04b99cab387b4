/*
 * A no-argument callback with no side effect, for passing where an ActionCallback is required.
 */
package com.solvizo.setting;

import functions.ActionCallback;

public final class VipActivityNoopCallback implements ActionCallback {
    public VipActivityNoopCallback() {}

    @Override
    public final Object invoke() {
        // Holds no state; invoke returns Unit.
        return kotlin.Unit.INSTANCE;
    }

    public VipActivityNoopCallback(int i) {}
}
