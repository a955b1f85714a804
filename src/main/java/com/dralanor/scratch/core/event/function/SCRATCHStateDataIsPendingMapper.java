/*
 * Singleton mapper that reduces a state-data value to whether it is pending, by delegating to
 * isPending(); the single shared instance holds no state.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
final class SCRATCHStateDataIsPendingMapper implements SCRATCHFunction<SCRATCHStateData<?>, Boolean> {
    private static final SCRATCHFunction<SCRATCHStateData<?>, Boolean> sharedInstance = new SCRATCHStateDataIsPendingMapper();

    private SCRATCHStateDataIsPendingMapper() {
    }

    @Nonnull
    public static SCRATCHFunction<SCRATCHStateData<?>, Boolean> sharedInstance() {
        return sharedInstance;
    }

    @Nonnull
    @Override
    public Boolean apply(SCRATCHStateData<?> input) {
        // The input must be non-null; the result is exactly the negation of
        // SCRATCHStateDataIsNotPendingMapper for the same value.
        return input.isPending();
    }
}
