/*
 * Builds a NotificationAppAdapter over a fresh ArrayList when invoked, so each adapter starts with
 * its own list instance.
 */
package com.solvizo.setting;

import java.util.ArrayList;
import functions.ActionCallback;

public final class NotificationManagerActivityAdapterSupplier implements ActionCallback {
    public NotificationManagerActivityAdapterSupplier() {}

    @Override
    public final Object invoke() {
        // Each call makes a new, empty adapter.
        return new NotificationAppAdapter(new ArrayList<>());
    }

    public NotificationManagerActivityAdapterSupplier(int i) {}
}
