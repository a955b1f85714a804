/*
 * Size-bounded LRU store of values, each with an optional absolute expiry time in epoch
 * milliseconds. get and add lock on the underlying LruCache. An entry whose expiry has passed is
 * removed when read and reported as missing. An expiry of 0 or less never lapses.
 */
package com.evsanor.pressreader.android.core;

import androidx.collection.LruCache;

import com.evsanor.pressreader.android.view.ViewUtils;

import java.util.Date;

public class Cache<T>
{
    private final LruCache<String, Entry> mHashResponse;

    public Cache(int size)
    {
        mHashResponse = new LruCache<>(size);
    }

    public T get(String key)
    {
        synchronized (mHashResponse)
        {
            Entry entry = mHashResponse.get(key);
            // Example: with expires = 1000 and a current time of 2000, the entry is dropped and
            // null is returned. With expires = 0, the entry is kept until the LRU evicts it.
            if (entry != null && entry.expires > 0 && entry.expires < new Date().getTime())
            {
                mHashResponse.remove(key);
                return null;
            }
            return entry != null ? entry.data : null;
        }
    }

    public void add(String key, long expires, T value)
    {
        synchronized (mHashResponse)
        {
            mHashResponse.put(key, new Entry(expires, value));
        }
    }

    public void invalidate(String key)
    {
        mHashResponse.remove(key);
    }

    public void clear()
    {
        ViewUtils.clearCache(mHashResponse);
    }

    private class Entry
    {
        public final long expires;
        public final T data;

        public Entry(long expires, T data)
        {
            this.expires = expires;
            this.data = data;
        }
    }
}
