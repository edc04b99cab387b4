/*
 * Idle handler that calls MainActivity.onLongPressAction. Because queueIdle returns false, the
 * queue drops the handler after one run, so each registration fires once.
 */
package com.solvizo.main;

import android.os.MessageQueue;

public final class MainActivityIdleHandler implements MessageQueue.IdleHandler {
    public final MainActivity activity;

    public MainActivityIdleHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.os.MessageQueue.IdleHandler
    public final boolean queueIdle() {
        MainActivity.onLongPressAction(this.activity);
        return false;
    }
}
