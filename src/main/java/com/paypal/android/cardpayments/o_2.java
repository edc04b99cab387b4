/*
 * Callback interface whose one main-thread method, a, receives a non-null
 * CardFinishApproveOrderResult.
 */
package com.paypal.android.cardpayments;

import org.jetbrains.annotations.NotNull;
import androidx.annotation.MainThread;

public interface o_2 {
    @MainThread
    void a(@NotNull CardFinishApproveOrderResult result);
}
