/*
 * Subscription type with one constant, whose name ReadersSubscriptionService stores and reads
 * back.
 */
package com.evtevia.editions.service.readers;

import com.evtevia.kit.subscription.SubscriptionType;

public enum ReadersSubscriptionType implements SubscriptionType {
    SUBSCRIBED
}
