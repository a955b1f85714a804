package com.dralanor.scratch.core.event;

import javax.annotation.Nullable;

/**
 * A function that also receives the input it was given the previous time (null the first time).
 */
public abstract class SCRATCHFunctionWithLastValue<T, R> implements SCRATCHFunction<T, R> {
    @Nullable
    private T lastValue;

    @Override
    public final synchronized R apply(T input) {
        R result = apply(lastValue, input);
        lastValue = input;
        return result;
    }

    public abstract R apply(@Nullable T lastValue, T input);
}
