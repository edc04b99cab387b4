/*
 * Names four integer frequency codes, 1 to 4, on a holder whose private constructor leaves
 * INSTANCE its only instance.
 */
package com.qualenor.multispace.bean;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public final class HomePopupFrequency {
    public static final int DAILY = 3;
    public static final int EVERY_LAUNCH = 2;
    public static final int EVERY_N_DAYS = 4;
    public static final int ONCE = 1;
    @NotNull
    public static final HomePopupFrequency INSTANCE = new HomePopupFrequency();

    private HomePopupFrequency() {
    }
}
