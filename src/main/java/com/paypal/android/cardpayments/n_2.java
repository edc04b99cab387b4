/*
 * Holds a single public string constant, exposed as field a.
 */
package com.paypal.android.cardpayments;

import org.jetbrains.annotations.NotNull;

public final class n_2 {
    @NotNull
    public static final String a = "Card.AUTH_STATE";
}
