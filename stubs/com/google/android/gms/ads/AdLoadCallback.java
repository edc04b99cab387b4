// Stand-in for the Google Mobile Ads SDK's AdLoadCallback: not the vendor's code; the outcome of
// a full-screen ad's load. Here loads only fail.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
