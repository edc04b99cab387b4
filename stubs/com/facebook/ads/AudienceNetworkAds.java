// Stand-in for the Audience Network SDK's AudienceNetworkAds: not the vendor's code. There is no
// ad network here, so initialize() reports a failed InitResult on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    /**
     * The context is ignored here, while the real SDK initializes with it.
     */
    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static final class InitResult {
        private final boolean success;
        private final String message;

        InitResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    public static final class InitSettingsBuilder {
        private InitListener listener;

        InitSettingsBuilder() {
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            InitListener target = listener;
            // Without a listener nothing happens at all, whereas the real SDK still initializes.
            if (target != null) {
                InitResult result = new InitResult(false, "No ad network in this build");
                new Handler(Looper.getMainLooper()).post(() -> target.onInitialized(result));
            }
        }
    }
}
