/*
 * Named feature flags; their names key both stored overrides and runtime config.
 */
package com.evtevia.kit.feature;

public enum Feature {
    PAYWALL_ON_BOARDING,
    PAYWALL_BYPASS_SUBSCRIPTION,
    USE_EVTEVIA_ANALYTICS_V2,
}
