/*
 * Stores objects under Serializable keys so callers can pass only the key and fetch the object
 * later. Counter-made keys start at 1, and get removes the entry, so each key works once.
 */
package com.quatador.android.activity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityObjectHolder {
    private Map<Serializable, Object> holder = new HashMap<>();
    private AtomicInteger sequence = new AtomicInteger();

    public Serializable put(Object object) {
        Integer id = sequence.incrementAndGet();
        holder.put(id, object);
        return id;
    }

    public void put(Serializable id, Object object) {
        holder.put(id, object);
    }

    public Object get(Serializable id) {
        return holder.remove(id);
    }
}
