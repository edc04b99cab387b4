/*
 * Receives the earned-reward callback of a rewarded ad and logs the reward's amount and type under
 * the AdLog tag.
 */
package com.solvizo.base.ad;

import com.pelredex.base.utils.UtilsKtxKt;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class AdEventWConsumer implements OnUserEarnedRewardListener {
    public AdEventWConsumer() {}

    /**
     * The RewardItem is read directly for its amount and type, so it must not be null.
     */
    @Override
    public final void onUserEarnedReward(RewardItem event) {
        // Only logs the reward, as AdMobAdManager's rewarded ad does.
        UtilsKtxKt.logDebug("AdLog", "rewardItem:rewardAmount=" + event.getAmount() + " rewardType=" + event.getType());
    }

    public AdEventWConsumer(int i) {}
}
