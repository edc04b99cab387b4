// Stand-in for the Google Mobile Ads SDK's LoadAdError: not the vendor's code. No ad network is
// reachable here, so every load fails with NO_FILL, reported on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** Stand-in only: tells callback, on the main looper, that the load found no ad. */
    public static <T> void reportNoFill(AdLoadCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(
                new LoadAdError(ERROR_CODE_NO_FILL, "No fill: no ad network in this build")));
    }
}
