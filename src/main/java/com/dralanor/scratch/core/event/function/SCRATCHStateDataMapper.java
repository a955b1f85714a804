/*
 * Subclasses supply applyForSuccess; apply checks the input's state and builds the output state,
 * calling the subclass only for success.
 */
package com.dralanor.scratch.core.event.function;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import javax.annotation.Nullable;

/**
 * Maps the data of a success state and keeps pending and error states, whose data becomes the
 * given default.
 */
public abstract class SCRATCHStateDataMapper<T, R> implements SCRATCHFunction<SCRATCHStateData<T>, SCRATCHStateData<R>> {
    @Nullable
    private final R defaultData;

    protected SCRATCHStateDataMapper() {
        this(null);
    }

    protected SCRATCHStateDataMapper(@Nullable R defaultData) {
        this.defaultData = defaultData;
    }

    @Override
    public SCRATCHStateData<R> apply(SCRATCHStateData<T> input) {
        // Pending is tested first, so an input that reports both pending and success is treated as
        // pending.
        if (input.isPending()) {
            return SCRATCHStateData.createPending(defaultData);
        }
        if (input.isSuccess()) {
            return SCRATCHStateData.createSuccess(applyForSuccess(input.getData()));
        }
        // Any input that is neither pending nor success lands here and keeps its errors.
        return SCRATCHStateData.createWithErrors(input.getErrors(), defaultData);
    }

    protected abstract R applyForSuccess(@Nullable T data);
}
