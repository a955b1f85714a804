package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import javax.annotation.Nullable;

/**
 * A function whose parent is held weakly. Once the parent is collected, {@link #defaultValue()}
 * is returned instead.
 */
public abstract class SCRATCHFunctionWithWeakParent<T, R, P> implements SCRATCHFunction<T, R> {
    private final SCRATCHWeakReference<P> weakParent;

    public SCRATCHFunctionWithWeakParent(P parent) {
        this.weakParent = new SCRATCHWeakReference<>(parent);
    }

    @Override
    public final R apply(T input) {
        P parent = weakParent.get();
        if (parent == null) {
            return defaultValue();
        }
        return apply(input, parent);
    }

    protected abstract R apply(T input, P parent);

    @Nullable
    protected R defaultValue() {
        return null;
    }
}
