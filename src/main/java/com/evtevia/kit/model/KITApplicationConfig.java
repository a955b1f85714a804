/*
 * Declares read-only accessors for application settings, added to those inherited from
 * KITEnvironmentConfig. The @Nonnull and @Nullable marks tell callers which values they may use
 * without a null check, and the two distribution ids carry neither mark. Flags are boxed Boolean,
 * so the @Nullable debugMode can be null, while the @Nonnull flags are promised to hold a value.
 */
package com.evtevia.kit.model;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface KITApplicationConfig extends KITEnvironmentConfig {
    @Nonnull String clientKey();
    @Nonnull List<String> availableEnvironments();
    @Nonnull String environment();
    @Nullable Boolean debugMode();

    @Nonnull String organizationId();

    @Nonnull Boolean inAppEnabled();
    @Nullable String freeInAppProductId();
    @Nullable List<String> inAppProductIds();

    @Nullable String appDeveloperId();
    String editionsDistributionId();
    String specialEditionsDistributionId();

    @Nonnull String contactUsEmail();
    @Nullable String termsAndConditionsUrl();
    @Nullable String privacyPolicyUrl();
    @Nullable String accountActivateSubscriptionUrl();
    @Nullable String accountActivateSubscriptionSuccessUrl();

    @Nonnull Boolean evdaRixEnabled();
    @Nullable String evdaRixApiUrl();
    @Nullable String evdaRixBasicAuth();
    @Nullable String evdaRixBusinessMid();
    @Nullable String evdaRixContentUrl();
    @Nullable String evdaRixStaticUrl();

    @Nonnull Boolean readerModeEnabled();
    @Nonnull Boolean hideInlineAdWhenContentTooSmall();
    @Nonnull Boolean insertInlineAdAfterSecondParagraph();

    @Nonnull String evteviaAnalyticsBaseUrl();
    @Nonnull String evteviaWeatherBaseUrl();
}
