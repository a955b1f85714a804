package com.evdarix.lib.pdfreader.device.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * List of views or view holders that are only referenced weakly, so a static or long-lived list
 * never keeps a dead view alive. Iteration skips the entries that were collected and runs over a
 * snapshot, so the list may change while it is iterated.
 */
public final class HolderList<T> implements Iterable<T> {

    private final List<WeakReference<T>> items = new ArrayList<>();

    public synchronized void add(T item) {
        if (item == null) return;
        purge();
        items.add(new WeakReference<>(item));
    }

    public synchronized boolean remove(T item) {
        for (Iterator<WeakReference<T>> it = items.iterator(); it.hasNext(); ) {
            T held = it.next().get();
            if (held == null || held == item) {
                it.remove();
                if (held == item) return true;
            }
        }
        return false;
    }

    public synchronized int size() {
        purge();
        return items.size();
    }

    private void purge() {
        for (Iterator<WeakReference<T>> it = items.iterator(); it.hasNext(); ) {
            if (it.next().get() == null) it.remove();
        }
    }

    @Override
    public synchronized Iterator<T> iterator() {
        final List<T> snapshot = new ArrayList<>(items.size());
        for (WeakReference<T> ref : items) {
            T held = ref.get();
            if (held != null) snapshot.add(held);
        }
        final Iterator<T> it = snapshot.iterator();
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public T next() {
                if (!it.hasNext()) throw new NoSuchElementException();
                return it.next();
            }
        };
    }
}
