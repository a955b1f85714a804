/*
 * Singleton mapper that reduces a state-data value to whether it carries errors, by delegating to
 * hasErrors(); one shared instance is enough because the mapper holds no state.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
final class SCRATCHStateDataHasErrorsMapper implements SCRATCHFunction<SCRATCHStateData<?>, Boolean> {
    private final static SCRATCHFunction<SCRATCHStateData<?>, Boolean> sharedInstance = new SCRATCHStateDataHasErrorsMapper();

    private SCRATCHStateDataHasErrorsMapper() {
    }

    @Nonnull
    public static SCRATCHFunction<SCRATCHStateData<?>, Boolean> sharedInstance() {
        return sharedInstance;
    }

    @Nonnull
    @Override
    public Boolean apply(SCRATCHStateData<?> input) {
        // The input must be non-null; dereferencing a null here would throw a
        // NullPointerException.
        return input.hasErrors();
    }
}
