/*
 * Abstract user model whose subclasses supply the fields; this class derives subscription checks
 * from them.
 */
package com.evtevia.editions.model.readers;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

abstract public class ReadersUser {
    private final static String SUBSCRIPTION_STATUS_ACTIVE = "active";
    private final static String SUBSCRIPTION_STATUS_CANCELLED = "cancelled";

    abstract public String authenticationToken();
    @Nullable abstract public String id();
    abstract public String firstName();
    abstract public String lastName();
    abstract public String email();
    @Nullable abstract public String picture();
    @Nullable abstract public String subscriptionStatus();
    abstract public List<String> subscriptionFeatures();

    /**
     * Both "active" and "cancelled" count as subscribed; any other status, null included, gives
     * false because Objects.equals accepts null.
     */
    public boolean isSubscribed() {
        return Objects.equals(subscriptionStatus(), SUBSCRIPTION_STATUS_ACTIVE) || Objects.equals(subscriptionStatus(), SUBSCRIPTION_STATUS_CANCELLED);
    }

    /**
     * Needs a non-null feature list; ReadersUserImpl.build fills a null one through applyDefaults.
     */
    public boolean hasSubscriptionFeature(String featureName) {
        return subscriptionFeatures().contains(featureName);
    }
}
