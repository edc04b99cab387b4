package com.paypal.android.cardpayments;

import org.jetbrains.annotations.NotNull;
import androidx.annotation.MainThread;

/**
 * Callback interface; its only method takes a non-null CardApproveOrderResult.
 */
public interface b_2 {
    /**
     * Per the annotation, called on the main thread.
     */
    @MainThread
    void a(@NotNull CardApproveOrderResult result);
}
