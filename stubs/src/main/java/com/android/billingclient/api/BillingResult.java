/*
 * Stand-in for Google Play Billing (com.android.billingclient), which no registry here serves.
 * It answers unpaid: no products, no purchases, no owned items, and a purchase flow that never
 * completes, unless a test puts purchases or products in StandInBillingStore itself.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    static BillingResult ok() {
        return new BillingResult(BillingClient.BillingResponseCode.OK, "");
    }
}
