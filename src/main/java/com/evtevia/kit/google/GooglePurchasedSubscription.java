/*
 * Read-only view of a purchased subscription: only its nullable expiration date.
 */
package com.evtevia.kit.google;

import java.util.Date;

import javax.annotation.Nullable;

public interface GooglePurchasedSubscription
{
    @Nullable
    Date expirationDate();
}
