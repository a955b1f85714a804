/*
 * Reads the whole preferences file into a fresh HashMap, and writes a dictionary back by clearing
 * the file and putting each entry by its type; both methods synchronize on this instance.
 */
package com.dralanor.scratch.core.storage;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * A dictionary kept as the entries of one SharedPreferences file. Strings, booleans, ints, longs,
 * floats and string sets keep their type; other values are stored as their string form.
 */
public class AndroidDictionaryStorage implements SCRATCHDictionaryStorage {

    private final SharedPreferences sharedPreferences;

    public AndroidDictionaryStorage(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Nonnull
    @Override
    public synchronized Map<String, Object> readFromStorage() {
        return new HashMap<String, Object>(sharedPreferences.getAll());
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void writeToStorage(Map<String, Object> dictionary) {
        // Clearing first makes the write a full replacement: keys missing from the dictionary, or
        // mapped to null, are removed.
        SharedPreferences.Editor editor = sharedPreferences.edit().clear();
        for (Map.Entry<String, Object> entry : dictionary.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Set) {
                // Elements are assumed to be strings; the set is copied before storing.
                editor.putStringSet(key, new HashSet<>((Set<String>) value));
            } else {
                // Strings and every other type, such as Double, land here, so those come back as
                // strings on the next read.
                editor.putString(key, value.toString());
            }
        }
        // Applied asynchronously; the in-memory preferences change at once.
        editor.apply();
    }
}
