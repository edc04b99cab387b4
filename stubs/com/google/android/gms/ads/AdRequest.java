// Stand-in for the Google Mobile Ads SDK's AdRequest: not the vendor's code; what a load asks
// for. There is no ad network here, so every load with it fails (see LoadAdError).
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
