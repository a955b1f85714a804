package com.evsanor.pressreader.android.core.net;

import java.util.HashMap;
import java.util.Map;

/**
 * An in-memory cache of request results (tokens, preloaded feeds), each kept until its expiry time.
 */
public class PRRequestCache {

    public static final PRRequestCache CACHE = new PRRequestCache();

    private static final class Entry {
        final long expiresAt;
        final Object value;

        Entry(long expiresAt, Object value) {
            this.expiresAt = expiresAt;
            this.value = value;
        }
    }

    private final Map<String, Entry> mEntries = new HashMap<>();

    /**
     * @param expiresAt the time in ms after which the value is dropped.
     */
    public synchronized void add(String key, long expiresAt, Object value) {
        if (key == null || value == null) {
            return;
        }
        mEntries.put(key, new Entry(expiresAt, value));
    }

    /**
     * The value stored under the key, or null when there is none or it has expired.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String key) {
        if (key == null) {
            return null;
        }
        Entry entry = mEntries.get(key);
        if (entry == null) {
            return null;
        }
        if (entry.expiresAt <= System.currentTimeMillis()) {
            mEntries.remove(key);
            return null;
        }
        return (T) entry.value;
    }

    public synchronized void remove(String key) {
        mEntries.remove(key);
    }

    public static void clearCache() {
        synchronized (CACHE) {
            CACHE.mEntries.clear();
        }
    }
}
