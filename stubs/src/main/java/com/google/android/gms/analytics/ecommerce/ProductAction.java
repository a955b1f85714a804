/*
 * Stand-in for Google Analytics' ecommerce ProductAction (play-services-analytics, not served by
 * any registry). It holds the action and transaction id and writes them as Measurement Protocol
 * parameters.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {
    public static final String ACTION_DETAIL = "detail";
    public static final String ACTION_CHECKOUT = "checkout";
    public static final String ACTION_PURCHASE = "purchase";

    private final String action;
    private String transactionId;

    public ProductAction(String action) {
        this.action = action;
    }

    public ProductAction setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    public Map<String, String> build() {
        final Map<String, String> result = new HashMap<>();
        result.put("&pa", action);
        if (transactionId != null) {
            result.put("&ti", transactionId);
        }
        return result;
    }
}
