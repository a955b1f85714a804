/*
 * Stateless singleton mapper that turns a nullable Boolean into a definite one, reusing the single
 * instance returned by sharedInstance().
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
final class SCRATCHIsTrueMapper implements SCRATCHFunction<Boolean, Boolean> {
    private final static SCRATCHFunction<Boolean, Boolean> sharedInstance = new SCRATCHIsTrueMapper();

    private SCRATCHIsTrueMapper() {
    }

    @Nonnull
    public static SCRATCHFunction<Boolean, Boolean> sharedInstance() {
        return sharedInstance;
    }

    @Nonnull
    @Override
    public Boolean apply(Boolean input) {
        // Null short-circuits to false before unboxing, so only a non-null true yields true.
        return input != null && input;
    }
}
