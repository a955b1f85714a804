package com.dralanor.scratch.model;

import javax.annotation.Nonnull;

/**
 * A mutable model implementation that can copy another instance of its model type.
 */
public interface SCRATCHMutableCopyable<T> {
    /**
     * A new instance holding a copy of this one's values.
     */
    @Nonnull
    T newCopy();

    /**
     * Replaces this instance's values with copies of the source's.
     */
    void copyFrom(@Nonnull T source);
}
