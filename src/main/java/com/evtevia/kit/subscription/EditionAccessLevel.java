/*
 * Read-only view of access to an edition: how much access is given, why, the in-app product
 * involved if any, and whether a subscription or a purchase is offered. Only inAppProduct may be
 * null by contract.
 */
package com.evtevia.kit.subscription;

import com.evtevia.kit.purchase.InAppProduct;

import javax.annotation.Nullable;

public interface EditionAccessLevel {

    Scope scope();

    Reason reason();

    @Nullable InAppProduct inAppProduct();

    boolean subscriptionAvailable();

    boolean purchaseAvailable();

    enum Reason {
        BY_DEFAULT,
        FREE_EDITION,
        NOT_PURCHASED,
        NOT_SUBSCRIBED,
        NOT_INCLUDED_IN_SUBSCRIPTION,
        SUBSCRIBED,
        PURCHASED,
        UNKNOWN_PRODUCT
    }

    enum Scope {
        FULL,
        NO_ACCESS,
        PREVIEW
    }
}
