/*
 * Calls GoogleServiceController.runDisableIfInvalidState each time it is run, with no captured
 * state.
 */
package com.solvizo.setting;

public final class DisableIfInvalidStateRunnable implements Runnable {
    public DisableIfInvalidStateRunnable() {}

    @Override
    public final void run() {
        GoogleServiceController.runDisableIfInvalidState();
    }

    public DisableIfInvalidStateRunnable(int i) {}
}
