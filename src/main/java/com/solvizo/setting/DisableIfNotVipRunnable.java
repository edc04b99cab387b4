package com.solvizo.setting;

public final class DisableIfNotVipRunnable implements Runnable {
    public DisableIfNotVipRunnable() {}

    @Override
    public final void run() {
        // Holds no state; each run calls runDisableIfNotVip afresh.
        GoogleServiceController.runDisableIfNotVip();
    }

    public DisableIfNotVipRunnable(int i) {}
}
