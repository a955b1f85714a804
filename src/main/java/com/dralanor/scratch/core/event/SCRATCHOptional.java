/*
 * Holds either one non-null value or nothing, with one shared empty instance; the static factories
 * are the only way to build one, and every method branches on whether the value is null.
 */
package com.dralanor.scratch.core.event;

import java.io.Serializable;
import java.util.NoSuchElementException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A value that may be absent, usable as an observable event (which cannot be null).
 */
public final class SCRATCHOptional<T> implements Serializable {
    /**
     * Shared by every empty() and ofNullable(null) call, so all empty optionals are the same
     * object.
     */
    private static final SCRATCHOptional<?> EMPTY = new SCRATCHOptional<>(null);

    @Nullable
    private final T value;

    private SCRATCHOptional(@Nullable T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    @Nonnull
    public static <T> SCRATCHOptional<T> empty() {
        // The unchecked cast holds because EMPTY carries no value of any type.
        return (SCRATCHOptional<T>) EMPTY;
    }

    @Nonnull
    public static <T> SCRATCHOptional<T> ofNullable(@Nullable T value) {
        return value == null ? SCRATCHOptional.<T>empty() : new SCRATCHOptional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    @Nonnull
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }

    @Nonnull
    public <R> SCRATCHOptional<R> map(SCRATCHFunction<? super T, ? extends R> mapper) {
        // A mapper that returns null also yields empty; for example, mapping a present 5 with x ->
        // null gives SCRATCHOptional.empty.
        return value == null ? SCRATCHOptional.<R>empty() : SCRATCHOptional.<R>ofNullable(mapper.apply(value));
    }

    public void ifPresent(SCRATCHConsumer<? super T> consumer) {
        if (value != null) {
            consumer.accept(value);
        }
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (!(o instanceof SCRATCHOptional)) return false;
        Object other = ((SCRATCHOptional<?>) o).value;
        // Compares the held values, so two empty optionals are equal whatever their type
        // parameters.
        return value == null ? other == null : value.equals(other);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return value == null ? "SCRATCHOptional.empty" : "SCRATCHOptional[" + value + "]";
    }
}
