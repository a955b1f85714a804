/*
 * Subscription lengths, looked up by index in the configured product id list, so constant order
 * must match that list.
 */
package com.evtevia.editions.protegezvous.subscription;

import com.evtevia.kit.subscription.SubscriptionType;

public enum ProtegezVousSubscriptionType implements SubscriptionType
{
    ONE_MONTH, ONE_YEAR
}
