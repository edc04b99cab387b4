package com.solvizo.setting;

public final class DisableIfNotVipRunnable implements Runnable {
    public DisableIfNotVipRunnable() {}

    @Override
    public final void run() {
        // Holds no state; each run calls disableIfNotVip afresh.
        GoogleServiceController.INSTANCE.disableIfNotVip();
    }

    public DisableIfNotVipRunnable(int i) {}
}
