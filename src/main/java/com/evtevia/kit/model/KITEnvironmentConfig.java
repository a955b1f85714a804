/*
 * Serializable accessors for environment endpoints and keys; the evtevia, analytics and documents
 * values are marked non-null, while authentication, readers and sharing values may be null and
 * need checks.
 */
package com.evtevia.kit.model;

import java.io.Serializable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface KITEnvironmentConfig extends Serializable {
    @Nonnull String evteviaBaseUrl();

    @Nonnull String evteviaAnalyticsApiKey();

    @Nonnull String evteviaAnalyticsClientKey();

    @Nonnull String evteviaAnalyticsOrigin();

    @Nonnull String documentsBaseUrl();

    @Nullable String authenticationBaseUrl();

    @Nullable String authenticationUsername();

    @Nullable String authenticationPassword();

    @Nullable String readersBaseUrl();

    @Nullable String readersUserPoolId();

    @Nullable String sharingBaseUrl();
}
