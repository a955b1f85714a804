package com.dralanor.scratch.core.storage;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * A persistent dictionary read and written as a whole.
 */
public interface SCRATCHDictionaryStorage {

    /**
     * A new, modifiable copy of the stored entries (empty when nothing is stored).
     */
    @Nonnull
    Map<String, Object> readFromStorage();

    /**
     * Replaces the stored entries with the given ones.
     */
    void writeToStorage(Map<String, Object> dictionary);
}
