// Stand-in for the PayPal card SDK's CardClient: not the vendor's code. No PayPal service is
// reachable here, so no card is ever charged: approveOrder answers a failure and a return deep
// link never completes an approval. Answers arrive on the main looper, as the SDK's do.
package com.paypal.android.cardpayments;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class CardClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CardClient(Context context) {
    }

    public void approveOrder(CardRequest request, b_2 callback) {
        CardApproveOrderResult result = request.orderId == null || request.orderId.isEmpty()
                ? CardApproveOrderResult.failure("No order to approve")
                : CardApproveOrderResult.failure("PayPal is not reachable: no payment was made");
        mainHandler.post(() -> callback.a(result));
    }

    /** Finishes an approval from the deep link PayPal returned to, given the kept authState. */
    public void finishApproveOrder(Intent intent, String authState, o_2 callback) {
        g_2 reason = intent == null || intent.getData() == null ? g_2.MALFORMED_DEEPLINK_URL
                : authState == null ? g_2.BROWSER_SWITCH : g_2.THREEDS_VERIFICATION_FAILED;
        CardFinishApproveOrderResult result = new CardFinishApproveOrderResult(null, reason);
        mainHandler.post(() -> callback.a(result));
    }
}
