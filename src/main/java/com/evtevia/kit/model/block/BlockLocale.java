/*
 * Read-only, serializable view of a block's locale text: a nullable name, description and visual.
 */
package com.evtevia.kit.model.block;

import com.evtevia.kit.model.KITVisual;

import java.io.Serializable;

import javax.annotation.Nullable;

public interface BlockLocale extends Serializable {
    @Nullable String name();
    @Nullable String description();
    @Nullable KITVisual visual();
}
