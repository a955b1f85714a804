package com.dralanor.scratch.core;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Builds a map in one chained expression: {@code builder().and(k, v).build()}. The map built takes
 * the key and value types of its target.
 */
public final class SCRATCHMapBuilder<K, V> {

    private final Map<K, V> map = new HashMap<>();

    private SCRATCHMapBuilder() {
    }

    @Nonnull
    public static <K, V> SCRATCHMapBuilder<K, V> builder() {
        return new SCRATCHMapBuilder<>();
    }

    @Nonnull
    public SCRATCHMapBuilder<K, V> and(K key, V value) {
        map.put(key, value);
        return this;
    }

    /**
     * A new map with the entries added so far.
     */
    @Nonnull
    @SuppressWarnings("unchecked")
    public <MK, MV> Map<MK, MV> build() {
        return new HashMap<>((Map<MK, MV>) map);
    }
}
