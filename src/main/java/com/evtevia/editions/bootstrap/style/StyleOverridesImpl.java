/*
 * Mutable implementation of StyleOverrides holding a single string map, with value equality,
 * copying and a builder. Instances start empty, come from the copy constructor (which copies the
 * map through copyFrom), or come from Builder, which fills one instance and returns it from build
 * after applyDefaults. StyleOverridesMapper fills new instances through setStyles.
 */
package com.evtevia.editions.bootstrap.style;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class StyleOverridesImpl extends StyleOverrides implements SCRATCHMutableCopyable<StyleOverrides> {
    /**
     * Package-private and possibly null; setStyles and the builder store the caller's map as is,
     * while copyFrom stores a fresh copy.
     */
    Map<String, String> styles;

    @Override
    public Map<String, String> styles() {
        return styles;
    }

    public void setStyles(Map<String, String> styles) {
        this.styles = styles;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison makes an instance unequal to any other subclass of
        // StyleOverrides, even when the maps match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StyleOverrides that = (StyleOverrides) o;

        if (styles() != null ? !styles().equals(that.styles()) : that.styles() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With one field the result is just the map's hash, or 0 for a null map, which keeps it
        // consistent with equals.
        result = 31 * result + (styles() != null ? styles().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("StyleOverrides{");
        sb.append("styles=").append(this.styles);
        sb.append('}');
        return sb.toString();
    }

    @Nonnull
    public StyleOverrides validateNonnull() {
        List<String> nullNonnullFieldPropertyNames = new ArrayList<>();

        if (!nullNonnullFieldPropertyNames.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFieldPropertyNames, ", "));
        }
        return this;
    }

    @Nonnull
    @Override
    public StyleOverridesImpl newCopy() {
        // The copy gets its own map, so putting entries into it leaves this instance unchanged.
        return new StyleOverridesImpl(this);
    }

    /**
     * Copies the entries of the specified map into a new {@link HashMap}.
     *
     * @param original the original map, may be null
     * @param <K> map key type
     * @param <V> map value type
     * @return the new map, or null if the original map is null
     */
    private <K, V> Map<K, V> deepCopyMap(Map<K, V> original) {
        if (original == null) {
            return null;
        }

        // Entries are put one at a time, so the new map shares the key and value objects; for the
        // String entries used here those are immutable.
        Map<K, V> newMap = new HashMap<>();
        for (Map.Entry<K, V> entry : original.entrySet()) {
            newMap.put(entry.getKey(), entry.getValue());
        }
        return newMap;
    }

    @Override
    public void copyFrom(@Nonnull StyleOverrides source) {
        // A null source throws NullPointerException at source.styles(); a null map in the source
        // stays null here.
        this.styles = deepCopyMap(source.styles());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull StyleOverrides original) {
        return new Builder(original);
    }

    public StyleOverridesImpl(StyleOverrides origin) {
        // this() runs first, then copyFrom replaces the field with a copy of origin's map.
        this();
        copyFrom(origin);
    }

    public StyleOverridesImpl() {
    }
    public static class Builder {

        /**
         * The builder wraps a single instance and build hands out that same object, so calling
         * styles on the builder afterwards changes a result already returned.
         */
        private final StyleOverridesImpl instance;

        public Builder() {
            this.instance = new StyleOverridesImpl();
        }

        public Builder(@Nonnull StyleOverrides original) {
            this.instance = new StyleOverridesImpl(original);
        }

        public Builder styles(Map<String, String> styles) {
            this.instance.setStyles(styles);
            return this;
        }

        @Nonnull
        public StyleOverridesImpl build() {
            return instance.applyDefaults();
        }

    }


    /**
     * Returns this unchanged; build and the mapper call it as the last step of creating an
     * instance.
     */
    public StyleOverridesImpl applyDefaults() {
        return this;
    }
}
