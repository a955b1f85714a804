/*
 * A serializable, read-only view of seven optional string attributes, any of which may return
 * null.
 */
package com.evtevia.kit.model;

import java.io.Serializable;

import javax.annotation.Nullable;

public interface KITMetadata extends Serializable {
    @Nullable String scoreImage();
    @Nullable String scorePercentage();
    @Nullable String price();
    @Nullable String badge();
    @Nullable String partnershipName();
    @Nullable String partnershipLink();
    @Nullable String key();
}
