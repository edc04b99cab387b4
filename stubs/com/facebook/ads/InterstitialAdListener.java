// Stand-in for the Audience Network SDK's InterstitialAdListener: not the vendor's code; adds
// the shown and dismissed callbacks of a full-screen ad.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
