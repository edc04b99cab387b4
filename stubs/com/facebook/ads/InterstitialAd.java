// Stand-in for the Audience Network SDK's InterstitialAd: not the vendor's code; a full-screen ad.
// No ad network is reachable here: loadAd reports NO_FILL on the main looper, isAdLoaded stays
// false and show() returns false.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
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

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialAdLoadAdConfig config) {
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

    public static final class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        InterstitialAdLoadConfigBuilder() {
        }

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoadAdConfig build() {
            return new InterstitialAdLoadAdConfig(listener);
        }
    }

    public static final class InterstitialAdLoadAdConfig {
        private final InterstitialAdListener listener;

        InterstitialAdLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
