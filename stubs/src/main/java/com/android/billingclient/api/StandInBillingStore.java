/*
 * Stand-in for Google Play Billing (com.android.billingclient), which no registry here serves.
 * It answers unpaid: no products, no purchases, no owned items, and a purchase flow that never
 * completes, unless a test puts products or purchases in StandInBillingStore itself.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * What the stand-in store holds, products and purchases: empty (unpaid) unless a test's own call adds to it.
 */
public final class StandInBillingStore {
    private static final List<Purchase> inAppPurchases = new ArrayList<>();
    private static final List<Purchase> subsPurchases = new ArrayList<>();
    private static final List<ProductDetails> products = new ArrayList<>();

    private StandInBillingStore() {
    }

    /** For tests: a purchase the user owns, of BillingClient.ProductType.INAPP or SUBS. */
    public static synchronized void addPurchase(String productType, Purchase purchase) {
        (BillingClient.ProductType.SUBS.equals(productType) ? subsPurchases : inAppPurchases).add(purchase);
    }

    /** For tests: a product the store sells. */
    public static synchronized void addProduct(ProductDetails product) {
        products.add(product);
    }

    public static synchronized void clear() {
        inAppPurchases.clear();
        subsPurchases.clear();
        products.clear();
    }

    static synchronized List<ProductDetails> products(List<QueryProductDetailsParams.Product> asked) {
        List<ProductDetails> found = new ArrayList<>();
        for (ProductDetails product : products) {
            for (QueryProductDetailsParams.Product query : asked) {
                if (product.getProductId().equals(query.productId) && product.getProductType().equals(query.productType)) {
                    found.add(product);
                }
            }
        }
        return found;
    }

    static synchronized List<Purchase> purchases(String productType) {
        return new ArrayList<>(BillingClient.ProductType.SUBS.equals(productType) ? subsPurchases : inAppPurchases);
    }

    static synchronized Purchase find(String purchaseToken) {
        for (Purchase purchase : inAppPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) return purchase;
        }
        for (Purchase purchase : subsPurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) return purchase;
        }
        return null;
    }

    static synchronized boolean consume(String purchaseToken) {
        Purchase purchase = find(purchaseToken);
        return purchase != null && (inAppPurchases.remove(purchase) || subsPurchases.remove(purchase));
    }
}
