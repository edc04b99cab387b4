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

    public void approveOrder(CardRequest request, CardApproveOrderCallback callback) {
        CardApproveOrderResult result = request.orderId == null || request.orderId.isEmpty()
                ? CardApproveOrderResult.failure("No order to approve")
                : CardApproveOrderResult.failure("PayPal is not reachable: no payment was made");
        mainHandler.post(() -> callback.onCardApproveOrderResult(result));
    }

    /** Finishes an approval from the deep link PayPal returned to, given the kept authState. */
    public CardFinishApproveOrderResult finishApproveOrder(Intent intent, String authState) {
        String reason = intent == null || intent.getData() == null ? "malformed deep link"
                : authState == null ? "no browser switch in progress" : "3-D Secure verification failed";
        return new CardFinishApproveOrderResult(null, reason);
    }
}
