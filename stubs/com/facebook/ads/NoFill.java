// Part of the Audience Network stand-in: not the vendor's code. No ad network is reachable here,
// so every load reports NO_FILL to its listener on the main looper, and the app's own no-fill
// paths run.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NoFill() {
    }

    static void report(Ad ad, AdListener listener) {
        if (listener == null) {
            return;
        }
        MAIN.post(() -> listener.onError(ad, AdError.NO_FILL));
    }
}
