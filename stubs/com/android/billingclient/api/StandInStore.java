// Stand-in store behind the Play Billing stand-in: not the vendor's code. FOR TESTS ONLY: no
// store is reachable here, so the app sees no products and owns no purchases unless a test's own
// call registers them. Nothing in the app calls these setters.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class StandInStore {
    private static final List<Purchase> purchases = new ArrayList<>();
    private static final List<String> purchaseTypes = new ArrayList<>();
    private static final List<ProductDetails> products = new ArrayList<>();

    private StandInStore() {
    }

    /** For tests: the user owns this subscription purchase (replaces one with the same token). */
    public static void setPurchase(Purchase purchase) {
        setPurchase(purchase, BillingClient.ProductType.SUBS);
    }

    /** For tests: the user owns this purchase of the given BillingClient.ProductType. */
    public static synchronized void setPurchase(Purchase purchase, String productType) {
        int index = indexOfToken(purchase.getPurchaseToken());
        if (index >= 0) {
            purchases.set(index, purchase);
            purchaseTypes.set(index, productType);
        } else {
            purchases.add(purchase);
            purchaseTypes.add(productType);
        }
    }

    /** For tests: the product details the store answers queries with. */
    public static synchronized void setProducts(Collection<ProductDetails> details) {
        products.clear();
        products.addAll(details);
    }

    /** For tests: back to an empty store. */
    public static synchronized void reset() {
        purchases.clear();
        purchaseTypes.clear();
        products.clear();
    }

    static synchronized List<Purchase> purchasesOfType(String productType) {
        List<Purchase> result = new ArrayList<>();
        for (int i = 0; i < purchases.size(); i++) {
            if (purchaseTypes.get(i).equals(productType)) {
                result.add(purchases.get(i));
            }
        }
        return result;
    }

    static synchronized List<ProductDetails> productsFor(List<QueryProductDetailsParams.Product> wanted) {
        List<ProductDetails> result = new ArrayList<>();
        for (ProductDetails details : products) {
            for (QueryProductDetailsParams.Product product : wanted) {
                if (details.getProductId().equals(product.getProductId())
                        && details.getProductType().equals(product.getProductType())) {
                    result.add(details);
                    break;
                }
            }
        }
        return result;
    }

    /** The owned purchase a billing flow for this product ends with, or null. */
    static synchronized Purchase purchaseForProduct(String productId) {
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains(productId)) {
                return purchase;
            }
        }
        return null;
    }

    static synchronized boolean acknowledge(String purchaseToken) {
        int index = indexOfToken(purchaseToken);
        if (index < 0) {
            return false;
        }
        purchases.set(index, purchases.get(index).acknowledgedCopy());
        return true;
    }

    static synchronized boolean consume(String purchaseToken) {
        int index = indexOfToken(purchaseToken);
        if (index < 0) {
            return false;
        }
        purchases.remove(index);
        purchaseTypes.remove(index);
        return true;
    }

    private static int indexOfToken(String purchaseToken) {
        for (int i = 0; i < purchases.size(); i++) {
            if (purchases.get(i).getPurchaseToken().equals(purchaseToken)) {
                return i;
            }
        }
        return -1;
    }
}
