/*
 * Enumerates four constants in a fixed order and exposes them as a cached Kotlin EnumEntries list.
 */
package com.paypal.android.cardpayments;

import org.jetbrains.annotations.NotNull;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum g_2 {
    THREEDS_VERIFICATION_FAILED,
    MALFORMED_DEEPLINK_URL,
    UNKNOWN,
    BROWSER_SWITCH;

    /**
     * Built once at class initialisation, so getEntries returns the same list on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<g_2> getEntries() {
        return $ENTRIES;
    }
}
