package com.evsanor.pressreader.android.core;

import androidx.annotation.Nullable;

/**
 * A value that may be absent, so that Rx streams (which refuse nulls) can carry "nothing".
 */
public final class Optional<T> {

    private static final Optional<?> EMPTY = new Optional<>(null);

    @Nullable
    private final T value;

    private Optional(@Nullable T value) {
        this.value = value;
    }

    public static <T> Optional<T> of(@Nullable T value) {
        return value == null ? empty() : new Optional<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    @Nullable
    public T getValue() {
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }
}
