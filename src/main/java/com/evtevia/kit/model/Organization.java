/*
 * Read-only view of an organization's id, key and name, each declared non-null.
 */
package com.evtevia.kit.model;

import javax.annotation.Nonnull;

public interface Organization {
    @Nonnull String id();

    @Nonnull String key();

    @Nonnull String name();
}
