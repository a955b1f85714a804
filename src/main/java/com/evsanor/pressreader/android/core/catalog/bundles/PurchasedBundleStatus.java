/*
 * States of a purchased bundle; incoming status strings must match these names exactly.
 */
package com.evsanor.pressreader.android.core.catalog.bundles;

public enum PurchasedBundleStatus {
    Unknown,
    Active,
    Canceled,
    PaymentDeclined,
    Finished,
    StoppedByAutoRenew,
}
