// Stand-in for the Audience Network SDK's RewardedVideoAdListener: not the vendor's code; adds
// the completed and closed callbacks of a rewarded video.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
