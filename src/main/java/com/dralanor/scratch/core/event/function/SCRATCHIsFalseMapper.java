/*
 * Stateless singleton mapper that turns a nullable Boolean into a definite one, where only an
 * explicit false maps to true; callers reuse the single instance from sharedInstance().
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
final class SCRATCHIsFalseMapper implements SCRATCHFunction<Boolean, Boolean> {
    private final static SCRATCHFunction<Boolean, Boolean> sharedInstance = new SCRATCHIsFalseMapper();

    private SCRATCHIsFalseMapper() {
    }

    @Nonnull
    public static SCRATCHFunction<Boolean, Boolean> sharedInstance() {
        return sharedInstance;
    }

    @Nonnull
    @Override
    public Boolean apply(Boolean input) {
        // The null check runs before unboxing, so null gives false instead of throwing; null and
        // true both map to false.
        return input != null && !input;
    }
}
