/*
 * Handle for one feature's local override, pairing the feature with a readable and settable active
 * flag.
 */
package com.evtevia.kit.feature;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface FeatureOverrideDelegate {
    boolean isActive();

    void setIsActive(boolean isActive);

    @Nonnull
    Feature feature();
}
