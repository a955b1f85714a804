package com.dralanor.scratch.core.event;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Keeps an object reachable from a static set until cancel() is called, so that an object nobody
 * else holds (a pending promise) is not collected before it settles.
 */
public class SCRATCHRetainedObjectReference<T> implements SCRATCHCancelable {
    private static final Set<Object> retainedObjects = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));

    private final T object;

    public SCRATCHRetainedObjectReference(T object) {
        this.object = object;
        retainedObjects.add(this);
    }

    public T get() {
        return object;
    }

    @Override
    public void cancel() {
        retainedObjects.remove(this);
    }
}
