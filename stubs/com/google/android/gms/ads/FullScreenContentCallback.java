// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback: not the vendor's code; what
// a shown full-screen ad reports. No ad loads here, so none is shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
