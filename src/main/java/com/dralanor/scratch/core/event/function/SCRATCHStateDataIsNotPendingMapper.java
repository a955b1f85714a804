/*
 * Singleton mapper that reduces a state-data value to whether it is no longer pending, by negating
 * isPending(); the single shared instance holds no state.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
final class SCRATCHStateDataIsNotPendingMapper implements SCRATCHFunction<SCRATCHStateData<?>, Boolean> {
    private static final SCRATCHFunction<SCRATCHStateData<?>, Boolean> sharedInstance = new SCRATCHStateDataIsNotPendingMapper();

    private SCRATCHStateDataIsNotPendingMapper() {
    }

    @Nonnull
    public static SCRATCHFunction<SCRATCHStateData<?>, Boolean> sharedInstance() {
        return sharedInstance;
    }

    @Nonnull
    @Override
    public Boolean apply(SCRATCHStateData<?> input) {
        // Plain negation, so for any input this returns exactly the opposite of
        // SCRATCHStateDataIsPendingMapper; the input must be non-null.
        return !input.isPending();
    }
}
