package com.solvizo.setting;

import functions.ActionCallback;

public final class NotificationManagerActivityAdapterSupplier implements ActionCallback {
    public NotificationManagerActivityAdapterSupplier() {}

    @Override
    public final Object invoke() {
        // Calls provideAdapter on every invoke, so each call may yield a new adapter.
        return NotificationManagerActivity.provideAdapter();
    }

    public NotificationManagerActivityAdapterSupplier(int i) {}
}
