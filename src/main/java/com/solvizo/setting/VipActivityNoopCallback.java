package com.solvizo.setting;

import functions.ActionCallback;

public final class VipActivityNoopCallback implements ActionCallback {
    public VipActivityNoopCallback() {}

    @Override
    public final Object invoke() {
        // Holds no state; invoke returns whatever VipActivity.noopCallback returns.
        return VipActivity.noopCallback();
    }

    public VipActivityNoopCallback(int i) {}
}
