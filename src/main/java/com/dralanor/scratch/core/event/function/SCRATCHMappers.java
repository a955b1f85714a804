/*
 * Static factories of SCRATCHFunction instances for mapping observable values; most build a new
 * anonymous function per call.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Ready-made functions for {@link com.dralanor.scratch.core.event.SCRATCHObservable#map}.
 */
public final class SCRATCHMappers {
    private SCRATCHMappers() {
    }

    @Nonnull
    public static <T> SCRATCHFunction<SCRATCHStateData<T>, T> getData() {
        return new SCRATCHFunction<SCRATCHStateData<T>, T>() {
            @Override
            public T apply(SCRATCHStateData<T> input) {
                // Pending or error states are unwrapped too, so their data passes through as it
                // is.
                return input.getData();
            }
        };
    }

    @Nonnull
    public static SCRATCHFunction<Boolean, Boolean> isFalse() {
        // Returns a shared instance instead of building one per call.
        return SCRATCHIsFalseMapper.sharedInstance();
    }

    @Nonnull
    public static <T> SCRATCHFunction<T, Boolean> isNotEqualTo(@Nullable final T unexpected) {
        return new SCRATCHFunction<T, Boolean>() {
            @Override
            public Boolean apply(@Nullable T input) {
                // Objects.equals makes this null-aware: with unexpected null, a null input maps to
                // false and any non-null input maps to true.
                return !Objects.equals(unexpected, input);
            }
        };
    }

    @Nonnull
    public static <T> SCRATCHFunction<SCRATCHOptional<T>, Boolean> isPresent() {
        return new SCRATCHFunction<SCRATCHOptional<T>, Boolean>() {
            @Override
            public Boolean apply(SCRATCHOptional<T> input) {
                // The optional itself must be non-null; a null input throws NullPointerException
                // here.
                return input.isPresent();
            }
        };
    }
}
