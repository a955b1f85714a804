/*
 * Mutable implementation of KITSpecialized holding a content type and a nested string map, with
 * equality and hashing based on both fields. copyFrom copies the outer map and each inner map into
 * new HashMaps, so a copy shares no map with its source. setMeta and the Builder, by contrast,
 * store the caller's map as given. The non-null rule on meta is checked only in validateNonnull.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KITSpecializedImpl implements KITSpecialized, SCRATCHMutableCopyable<KITSpecialized> {

    @Nullable
    KITSpecialized.SpecializedContentType type;

    @Nonnull
    Map<String, Map<String, String>> meta;

    public KITSpecializedImpl(KITSpecialized keep)
    {
        this();
        this.copyFrom(keep);
    }

    /**
     * Package-private, so code outside the package creates instances through builder() or the copy
     * constructor.
     */
    KITSpecializedImpl()
    {
    }

    @Nullable
    @Override
    public SpecializedContentType type() {
        return type;
    }

    @Nonnull
    @Override
    public Map<String, Map<String, String>> meta() {
        return meta;
    }

    public void setType(@Nullable SpecializedContentType type) {
        this.type = type;
    }
    public void setMeta(@Nonnull Map<String, Map<String, String>> meta) {
        this.meta = meta;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes must match exactly, so a different KITSpecialized implementation with equal
        // fields is not equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        KITSpecialized that = (KITSpecialized) o;

        if (type() != null ? !type().equals(that.type()) : that.type() != null) return false;
        if (meta() != null ? !meta().equals(that.meta()) : that.meta() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (type() != null ? type().hashCode() : 0);
        // Example: a null type and an empty meta map give 31 * (31 * 0 + 0) + 0 = 0, since an
        // empty map hashes to 0.
        result = 31 * result + (meta() != null ? meta().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KITSpecialized{" +
                "type=" + type +
                ", meta=" + meta +
                "}";
    }

    @Nonnull
    public KITSpecialized validateNonnull() {
        final List<String> nullNonnullFields = new ArrayList<>();
        // Only meta is checked; a null type is allowed, as the @Nullable on its field indicates.
        if (this.meta() == null) {
            nullNonnullFields.add("meta");
        }
        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }

        return this;
    }

    @Override
    @Nonnull
    public KITSpecializedImpl newCopy() {
        return new KITSpecializedImpl(this);
    }

    /**
     * Copies the entries into a new HashMap. The String keys and values themselves are shared,
     * since strings are immutable. A null source yields null.
     */
    private Map<String, String> deepCopyStringMap(final Map<String, String> source)
    {
        if (source == null) return null;

        Map<String, String> clones = new HashMap<>();
        for (Map.Entry<String, String> entry : source.entrySet())
        {
            clones.put(entry.getKey(), entry.getValue());
        }
        return clones;
    }

    /**
     * Copies two levels deep: each inner map is rebuilt by deepCopyStringMap, so changing an inner
     * map of the copy leaves the source unchanged. The copy iterates in HashMap order, not in the
     * source's order.
     */
    private Map<String, Map<String, String>> deepCopyNestedStringMap(final Map<String, Map<String, String>> source)
    {
        if (source == null) return null;

        Map<String, Map<String, String>> clones = new HashMap<>();
        for (Map.Entry<String, Map<String, String>> entry : source.entrySet())
        {
            clones.put(entry.getKey(), deepCopyStringMap(entry.getValue()));
        }
        return clones;
    }

    @Override
    public void copyFrom(@Nonnull final KITSpecialized copyFrom) {
        this.type = copyFrom.type();
        // meta is deep-copied while the enum type is shared, since enum constants are singletons.
        this.meta = deepCopyNestedStringMap(copyFrom.meta());
    }


    @Nonnull
    public static KITSpecializedImpl.Builder builder() {
        return new KITSpecializedImpl.Builder();
    }

    @Nonnull
    public static KITSpecializedImpl.Builder builder(@Nonnull final KITSpecialized config) {
        return new KITSpecializedImpl.Builder(config);
    }

    public KITSpecializedImpl applyDefaults() {
        return this;
    }

    /**
     * Every setter writes into one instance and build returns that same object, so later setter
     * calls change an object that was already built; meta is stored by reference, not copied.
     */
    @SCRATCHBuilderCheck("meta")
    public static class Builder {
        private final KITSpecializedImpl instance;

        public Builder() {
            instance = new KITSpecializedImpl();
        }

        public Builder(@Nonnull final KITSpecialized model) {
            instance = new KITSpecializedImpl(model);
        }

        public Builder type(@Nullable SpecializedContentType type){
            instance.setType(type);
            return this;
        }
        public Builder meta(@Nonnull Map<String, Map<String, String>> meta){
            instance.setMeta(meta);
            return this;
        }

        @Nonnull
        public KITSpecializedImpl build() {
            return instance.applyDefaults();
        }
    }
}
