package com.solvizo.base.ad;

import Y5.v_2;

public final class AdEventWConsumer implements v_2 {
    public AdEventWConsumer() {}

    @Override
    public final void e(t6.b_2 event) {
        // Passes each event through untouched; AdMobAdManager decides how to handle it.
        AdMobAdManager.handleAdEvent(event);
    }

    public AdEventWConsumer(int i) {}
}
