/*
 * Fixes a separator once so the same join can be reused; join delegates to
 * SCRATCHStringUtils.join, so a null collection gives "" and null items print as "null".
 */
package com.dralanor.scratch.core;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * {@code SCRATCHJoiner.on(separator).join(items)}.
 */
public final class SCRATCHJoiner {

    private final String separator;

    private SCRATCHJoiner(String separator) {
        this.separator = separator;
    }

    @Nonnull
    public static SCRATCHJoiner on(String separator) {
        return new SCRATCHJoiner(separator);
    }

    @Nonnull
    public String join(@Nullable Iterable<?> items) {
        return SCRATCHStringUtils.join(items, separator);
    }
}
