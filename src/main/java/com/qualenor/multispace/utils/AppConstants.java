/*
 * Holds three fixed strings, an app key, a payment channel and a product id, as public constants
 * with getters. Each getter returns the static constant, so any instance, INSTANCE or one built
 * with either constructor, gives the same values.
 */
package com.qualenor.multispace.utils;

import org.jetbrains.annotations.NotNull;

public final class AppConstants {

    @NotNull
    public static final String APP_KEY = "YOUR_APP_KEY";

    @NotNull
    public static final String PAYMENT_CHANNEL = "google_play";

    @NotNull
    public static final String VIP_PRODUCT_ID = "vip_lite";

    @NotNull
    public static final AppConstants INSTANCE = new AppConstants();

    public AppConstants() {
    }

    public AppConstants(int i) {
    }

    @NotNull
    public final String getAppKey() {
        return APP_KEY;
    }

    @NotNull
    public final String getPaymentChannel() {
        return PAYMENT_CHANNEL;
    }

    @NotNull
    public final String getVipProductId() {
        return VIP_PRODUCT_ID;
    }
}
