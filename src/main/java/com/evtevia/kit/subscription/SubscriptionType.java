/*
 * Marker type with no members; BaseSubscriptionService stores it by toString and treats any
 * non-null value as subscribed.
 */
package com.evtevia.kit.subscription;

public interface SubscriptionType {
}
