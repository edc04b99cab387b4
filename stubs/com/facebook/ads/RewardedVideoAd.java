// Stand-in for the Audience Network SDK's RewardedVideoAd: not the vendor's code; a rewarded video
// ad. No ad network is reachable here: loadAd reports NO_FILL on the main looper, isAdLoaded stays
// false and show() returns false.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public boolean isAdLoaded() {
        return false;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoAdLoadAdConfig config) {
        if (!destroyed) {
            NoFill.report(this, config.listener);
        }
    }

    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    public static final class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;

        RewardedVideoAdLoadConfigBuilder() {
        }

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoAdLoadAdConfig build() {
            return new RewardedVideoAdLoadAdConfig(listener);
        }
    }

    public static final class RewardedVideoAdLoadAdConfig {
        private final RewardedVideoAdListener listener;

        RewardedVideoAdLoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }
}
