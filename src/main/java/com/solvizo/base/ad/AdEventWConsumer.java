package com.solvizo.base.ad;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class AdEventWConsumer implements OnUserEarnedRewardListener {
    public AdEventWConsumer() {}

    @Override
    public final void onUserEarnedReward(RewardItem event) {
        // Passes each event through untouched; AdMobAdManager decides how to handle it.
        AdMobAdManager.handleAdEvent(event);
    }

    public AdEventWConsumer(int i) {}
}
