/*
 * Read-only view of a subscription info record that holds only its subscription type.
 */
package com.evtevia.editions.ledevoir.subscription;

public interface LeDevoirSubscriptionInfo {

    LeDevoirSubscriptionType subscriptionType();

}
