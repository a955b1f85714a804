/*
 * Declares typed get and put pairs for strings, booleans, ints, longs and string sets, plus
 * remove() and contains(); string and set values and their defaults may be null.
 */
package com.dralanor.scratch.core.storage;

import java.util.Set;

import javax.annotation.Nullable;

/**
 * Persistent typed values by key; a getter returns its default when the key is absent.
 */
public interface SCRATCHKeyValueStorage {

    @Nullable
    String getString(String key, @Nullable String defaultValue);

    void putString(String key, @Nullable String value);

    boolean getBoolean(String key, boolean defaultValue);

    void putBoolean(String key, boolean value);

    int getInt(String key, int defaultValue);

    void putInt(String key, int value);

    long getLong(String key, long defaultValue);

    void putLong(String key, long value);

    @Nullable
    Set<String> getStringSet(String key, @Nullable Set<String> defaultValue);

    void putStringSet(String key, @Nullable Set<String> value);

    void remove(String key);

    boolean contains(String key);
}
