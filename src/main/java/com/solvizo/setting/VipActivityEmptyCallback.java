package com.solvizo.setting;

import functions.ActionCallback;

/**
 * Holds no state; invoke returns whatever VipActivity.emptyCallback returns.
 */
public final class VipActivityEmptyCallback implements ActionCallback {
    public VipActivityEmptyCallback() {}

    @Override
    public final Object invoke() {
        return VipActivity.emptyCallback();
    }

    public VipActivityEmptyCallback(int i) {}
}
