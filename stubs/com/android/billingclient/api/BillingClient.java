// Stand-in for the Play Billing library's BillingClient: not the vendor's code. There is no Play
// store here, so the client answers unpaid: connecting succeeds, product queries answer OK with
// no products, purchase queries answer OK with no purchases, and a billing flow ends with
// USER_CANCELED. Only what a test registered in StandInStore changes these answers. Every answer
// arrives on the main looper, as the library's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public final class BillingClient {

    /**
     * Only five of the library's response codes are defined here; others the library has, such as
     * ITEM_ALREADY_OWNED or BILLING_UNAVAILABLE, are absent from this stub.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This stub marks the client ready at once and always reports OK. The library instead binds to
     * the Play service asynchronously, can report a failure, and leaves isReady false until the
     * connection is made.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!ready) {
            mainHandler.post(() -> responseListener.onProductDetailsResponse(
                    disconnected(), new QueryProductDetailsResult(Collections.emptyList())));
            return;
        }
        List<ProductDetails> found = Collections.unmodifiableList(StandInStore.productsFor(params.getProductList()));
        mainHandler.post(() -> responseListener.onProductDetailsResponse(
                result(BillingResponseCode.OK, ""), new QueryProductDetailsResult(found)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        if (!ready) {
            mainHandler.post(() -> responseListener.onQueryPurchasesResponse(disconnected(), Collections.emptyList()));
            return;
        }
        List<Purchase> owned = Collections.unmodifiableList(StandInStore.purchasesOfType(params.getProductType()));
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    /**
     * Returns OK when the flow "opens"; its outcome then reaches the PurchasesUpdatedListener:
     * the purchase a test registered for the product, else USER_CANCELED with no purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        // Only the first product of the flow is read, and no purchase screen is shown in this
        // stub, unlike the library, which opens Play's purchase UI for the user.
        BillingFlowParams.ProductDetailsParams first = params.getProductDetailsParamsList().get(0);
        ProductDetails details = first.getProductDetails();
        if (ProductType.SUBS.equals(details.getProductType()) && first.getOfferToken() == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "offerToken is required for a subscription");
        }
        Purchase purchase = StandInStore.purchaseForProduct(details.getProductId());
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            if (purchase != null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "No payment made"), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult answer;
        if (!ready) {
            answer = disconnected();
        } else if (StandInStore.acknowledge(params.getPurchaseToken())) {
            answer = result(BillingResponseCode.OK, "");
        } else {
            answer = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
        }
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(answer));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult answer;
        if (!ready) {
            answer = disconnected();
        } else if (StandInStore.consume(params.getPurchaseToken())) {
            answer = result(BillingResponseCode.OK, "");
        } else {
            answer = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
        }
        String token = params.getPurchaseToken();
        mainHandler.post(() -> responseListener.onConsumeResponse(answer, token));
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing client is not connected");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        /**
         * The context is ignored in this stub, while the library keeps it to bind to the Play
         * service.
         */
        private Builder(Context context) {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchasesParams == null) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(listener);
        }
    }
}
