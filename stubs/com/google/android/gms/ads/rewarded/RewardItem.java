// Stand-in for the Google Mobile Ads SDK's RewardItem: not the vendor's code; what a watched
// rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
