/*
 * Keeps objects under sequential integer ids for a single retrieval: put returns a new id, and get
 * removes and returns the entry, so a second get yields null.
 */
package com.evtevia.kit.activity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityObjectHolder {
    private Map<Serializable /* Id */, Object> holder = new HashMap<>();
    private AtomicInteger sequence = new AtomicInteger();

    public Serializable put(Object item) {
        Integer id = sequence.incrementAndGet();
        // A null item still uses up an id but stores nothing.
        if (item != null) {
            holder.put(id, item);
        }
        return id;
    }

    public Object get(Serializable id) {
        return holder.remove(id);
    }
}
