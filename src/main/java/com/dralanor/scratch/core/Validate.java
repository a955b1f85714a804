package com.dralanor.scratch.core;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Argument checks that fail fast.
 */
public final class Validate {

    private Validate() {
    }

    /**
     * Returns the object, or throws a NullPointerException when it is null.
     */
    @Nonnull
    public static <T> T notNull(@Nullable T object) {
        if (object == null) {
            throw new NullPointerException("The validated object is null");
        }
        return object;
    }
}
