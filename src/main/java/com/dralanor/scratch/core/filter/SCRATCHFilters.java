/*
 * Static factories of SCRATCHFilter instances for filtering observable values; each call builds a
 * new anonymous filter, and the filters that compare values use null-aware checks.
 */
package com.dralanor.scratch.core.filter;

import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Ready-made filters for {@link com.dralanor.scratch.core.event.SCRATCHObservable#filter}.
 */
public final class SCRATCHFilters {
    private SCRATCHFilters() {
    }

    @Nonnull
    public static <T> SCRATCHFilter<SCRATCHStateData<T>> isNotPending() {
        return new SCRATCHFilter<SCRATCHStateData<T>>() {
            @Override
            public boolean passesFilter(SCRATCHStateData<T> value) {
                // The state itself must be non-null; a null value throws NullPointerException.
                return !value.isPending();
            }
        };
    }

    @Nonnull
    public static <T> SCRATCHFilter<SCRATCHStateData<T>> isSuccess() {
        return new SCRATCHFilter<SCRATCHStateData<T>>() {
            @Override
            public boolean passesFilter(SCRATCHStateData<T> value) {
                // A non-null state is required, as in isNotPending.
                return value.isSuccess();
            }
        };
    }

    @Nonnull
    public static <T> SCRATCHFilter<T> isNotNull() {
        return new SCRATCHFilter<T>() {
            @Override
            public boolean passesFilter(@Nullable T value) {
                return value != null;
            }
        };
    }

    @Nonnull
    public static SCRATCHFilter<Boolean> isTrue() {
        return new SCRATCHFilter<Boolean>() {
            @Override
            public boolean passesFilter(@Nullable Boolean value) {
                // A null Boolean fails, since Boolean.TRUE.equals(null) is false.
                return Boolean.TRUE.equals(value);
            }
        };
    }

    @Nonnull
    public static SCRATCHFilter<Boolean> isFalse() {
        return new SCRATCHFilter<Boolean>() {
            @Override
            public boolean passesFilter(@Nullable Boolean value) {
                // Null fails here too, so a null value passes neither isTrue nor isFalse.
                return Boolean.FALSE.equals(value);
            }
        };
    }

    @Nonnull
    public static <T> SCRATCHFilter<T> isEqualTo(@Nullable final T expected) {
        return new SCRATCHFilter<T>() {
            @Override
            public boolean passesFilter(@Nullable T value) {
                // Objects.equals treats two nulls as equal, so isEqualTo(null) passes only null
                // values.
                return Objects.equals(expected, value);
            }
        };
    }

    @Nonnull
    public static <T> SCRATCHFilter<T> isNotEqualTo(@Nullable final T unexpected) {
        return new SCRATCHFilter<T>() {
            @Override
            public boolean passesFilter(@Nullable T value) {
                // Exact negation of isEqualTo: isNotEqualTo(null) passes every non-null value and
                // rejects null.
                return !Objects.equals(unexpected, value);
            }
        };
    }

    @Nonnull
    public static <T> SCRATCHFilter<SCRATCHOptional<T>> isPresent() {
        return new SCRATCHFilter<SCRATCHOptional<T>>() {
            @Override
            public boolean passesFilter(SCRATCHOptional<T> value) {
                // A null optional throws NullPointerException; an empty one just fails the filter.
                return value.isPresent();
            }
        };
    }
}
