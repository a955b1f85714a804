/*
 * Implements each getter as a direct SharedPreferences read, and each put or remove as its own
 * edit applied at once. Every call is therefore a separate asynchronous commit whose value later
 * reads see right away.
 */
package com.dralanor.scratch.core.storage;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Key-value storage in one SharedPreferences file; writes are applied asynchronously.
 */
public class SharedPreferencesKeyValueStorage implements SCRATCHKeyValueStorage {

    private final SharedPreferences sharedPreferences;

    public SharedPreferencesKeyValueStorage(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    @Override
    public void putString(String key, @Nullable String value) {
        // SharedPreferences treats a null string as remove(key).
        sharedPreferences.edit().putString(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // A key stored with another type makes SharedPreferences throw ClassCastException.
        return sharedPreferences.getInt(key, defaultValue);
    }

    @Override
    public void putInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    /**
     * A copy of the stored set (SharedPreferences forbids changing the one it returns).
     */
    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defaultValue) {
        // Read with a null default, so a missing key returns the caller's default object itself,
        // not a copy.
        Set<String> value = sharedPreferences.getStringSet(key, null);
        return value == null ? defaultValue : new HashSet<>(value);
    }

    @Override
    public void putStringSet(String key, @Nullable Set<String> value) {
        // Copied, so later changes by the caller do not reach the stored set; null removes the
        // key, as with putString.
        sharedPreferences.edit().putStringSet(key, value == null ? null : new HashSet<>(value)).apply();
    }

    @Override
    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    @Override
    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }
}
