/*
 * Implements a binder death recipient whose binderDied callback only forwards to
 * GuestAppController.handleBinderDied; both constructors keep no state.
 */
package com.solvizo.base.guestapp.common;

import android.os.IBinder;

public final class BinderDeathWatcher implements IBinder.DeathRecipient {

    public BinderDeathWatcher() {}

    @Override
    public final void binderDied() {
        GuestAppController.handleBinderDied();
    }

    public BinderDeathWatcher(int i) {}

}
