package com.dralanor.scratch.core.event;

import javax.annotation.Nullable;

/**
 * Keeps an object strongly reachable for as long as this reference is held (usually by a
 * subscription manager), and lets it go on cancel.
 */
public class SCRATCHObjectReference<T> implements SCRATCHCancelable {
    @Nullable
    private volatile T object;

    public SCRATCHObjectReference(@Nullable T object) {
        this.object = object;
    }

    @Nullable
    public T get() {
        return object;
    }

    @Override
    public void cancel() {
        object = null;
    }
}
