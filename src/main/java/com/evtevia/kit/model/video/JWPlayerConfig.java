/*
 * Read access to player settings: two license keys, a VMAP flag declared nonnull, and a VMAP URL.
 */
package com.evtevia.kit.model.video;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface JWPlayerConfig {
    @Nullable String androidLicenseKey();

    @Nullable String iOSLicenseKey();

    @Nonnull Boolean vmapIma();

    @Nullable String vmapUrl();
}
