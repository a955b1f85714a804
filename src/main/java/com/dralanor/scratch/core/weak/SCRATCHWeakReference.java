package com.dralanor.scratch.core.weak;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

/**
 * A weak reference; {@link #get()} gives null once the referent was collected (or was null).
 */
public class SCRATCHWeakReference<T> extends WeakReference<T> {

    public SCRATCHWeakReference(@Nullable T referent) {
        super(referent);
    }
}
