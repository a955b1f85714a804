/*
 * Stand-in for Google Play Billing (com.android.billingclient), which no registry here serves.
 * It answers unpaid: no products, no purchases, no owned items, and a purchase flow that never
 * completes, unless a test puts purchases in StandInBillingStore itself.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    static BillingResult ok() {
        return new BillingResult(BillingClient.BillingResponseCode.OK);
    }
}
