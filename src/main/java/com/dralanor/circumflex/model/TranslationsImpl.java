/*
 * Mutable holder of a two-level string map that implements Translations and can be copied, built
 * and compared by value. The copy constructor, newCopy and the Builder's copying constructor all
 * go through copyFrom and its deep-copy helpers. A copy therefore gets fresh outer and inner maps
 * while sharing the String keys and values. setMap and Builder.map store the given map by
 * reference without copying it.
 */
package com.dralanor.circumflex.model;

import com.google.j2objc.annotations.ObjectiveCName;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class TranslationsImpl implements Translations, SCRATCHMutableCopyable<Translations> {

    /**
     * Package-private and may be null; copying, equality and hashing all treat a null map as a
     * valid state.
     */
    Map<String, Map<String, String>> map;

    @Override public Map<String, Map<String, String>> map() {
        return map;
    }

    @ObjectiveCName("setMap:")
    public void setMap(Map<String, Map<String, String>> value) {
        this.map = value;
    }

    /**
     * Copy constructor used by {@link #newCopy()} and {@link Builder}.
     */
    public TranslationsImpl(Translations instance) {
        // The no-arg constructor runs first; copyFrom then replaces map with a deep copy of the
        // source's map.
        this();
        copyFrom(instance);
    }

    /**
     * Default constructor used by the mapper.
     */
    public TranslationsImpl() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared, another Translations implementation holding the same map
        // is never equal to this one, even though the cast below is to the interface.
        if (o == null || getClass() != o.getClass()) return false;

        Translations that = (Translations) o;

        // Two null maps count as equal; a null map and a non-null map do not.
        if (map() != null ? !map().equals(that.map()) : that.map() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Starting from 0, the result is just the map's hash code, or 0 for a null map, which
        // keeps it consistent with equals.
        result = 31 * result + (map() != null ? map().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Translations{" +
            "map=" + map +
            '}';
    }

    @Nonnull
    public Translations validateNonnull() {
        List<String> nullFieldNames = new ArrayList<>();
        if (nullFieldNames.size() > 0) {
            throw new IllegalStateException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFieldNames, ", "));
        }
        return this;
    }

    /**
     * Builds a mutable copy of this.<p>
     * The maps are deep-copied, so they are disconnected from this.
     */
    @Override
    @Nonnull
    public TranslationsImpl newCopy() {
        return new TranslationsImpl(this);
    }

    /**
     * Entries are copied one by one into a new HashMap, so a null inner map stays null and the
     * String objects are shared.
     */
    private Map<String, String> deepCopyjava_util_Map_java_lang_String__java_lang_String_(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        Map<String, String> newMap = new HashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            newMap.put(key, value);
        }
        return newMap;
    }

    private Map<String, Map<String, String>> deepCopyjava_util_Map_java_lang_String__java_util_Map_java_lang_String__java_lang_String__(Map<String, Map<String, String>> map) {
        if (map == null) {
            return null;
        }
        Map<String, Map<String, String>> newMap = new HashMap<>();
        for (Map.Entry<String, Map<String, String>> entry : map.entrySet()) {
            String key = entry.getKey();
            // Each inner map gets its own copy, so changing an inner map of the copy leaves the
            // source untouched.
            Map<String, String> value = deepCopyjava_util_Map_java_lang_String__java_lang_String_(entry.getValue());
            newMap.put(key, value);
        }
        return newMap;
    }

    @Override
    public void copyFrom(@Nonnull Translations instance) {
        // Overwrites the current map rather than merging into it.
        this.map = deepCopyjava_util_Map_java_lang_String__java_util_Map_java_lang_String__java_lang_String__(instance.map());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull Translations instance) {
        return new Builder(instance);
    }

    public static class Builder {
        /**
         * The same object is returned by every build() call, so later map() calls on this builder
         * also change objects already built.
         */
        private final TranslationsImpl instance;

        public Builder() {
            instance = new TranslationsImpl();
        }

        @ObjectiveCName("builderFrom:")
        public Builder(@Nonnull Translations instance) {
            // Starts from a deep copy, so edits made through the builder don't reach the source
            // instance.
            this.instance = new TranslationsImpl(instance);
        }

        @ObjectiveCName("map:")
        public Builder map(Map<String, Map<String, String>> value) {
            instance.setMap(value);
            return this;
        }

        @Nonnull
        public TranslationsImpl build() {
            // applyDefaults returns the same instance unchanged.
            return instance.applyDefaults();
        }
    }

    public TranslationsImpl applyDefaults() {
        return this;
    }
}
