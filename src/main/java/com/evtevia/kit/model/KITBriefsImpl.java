/*
 * Mutable value holder for a list of KITBrief entries, with value equality, a deep-copying copy
 * path and a builder. Copying through the constructor, copyFrom or newCopy rebuilds the list and
 * wraps each entry in a new KITBriefImpl, while setEntries and Builder.entries keep the caller's
 * list as given. The builder writes straight into one instance, and build hands that same instance
 * back, so the builder and the built object share state.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Implementation of the {@link KITBriefs} model.
 */
public class KITBriefsImpl implements KITBriefs, SCRATCHMutableCopyable<KITBriefs> {
    /**
     * Null by default, and null stays distinct from an empty list in both equals and hashCode.
     */
    List<KITBrief> entries;

    /**
     * Starts empty and then deep-copies data's entries, so later changes to data's list or to its
     * entries do not reach this object.
     */
    public KITBriefsImpl(KITBriefs data) {
        this();
        copyFrom(data);
    }

    public KITBriefsImpl() {
    }

    @Override
    public List<KITBrief> entries() {
        return entries;
    }

    public void setEntries(List<KITBrief> entries) {
        this.entries = entries;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The getClass check above makes this cast safe, and it means a subclass instance is never
        // equal to this one.
        KITBriefs that = (KITBriefs) o;
        if (entries() != null ? !entries().equals(that.entries()) : that.entries() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Because result starts at 0, this is just the list's own hash, or 0 when entries is null;
        // an empty list hashes to 1, so null and empty differ.
        result = 31 * result + (entries() != null ? entries().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KITBriefs{"
                + "entries=" + entries
                + "}";
    }

    /**
     * Throws {@link com.dralanor.scratch.model.SCRATCHModelNullFieldException} if a field annotated with {@link javax.annotation.Nonnull} is set to <code>null</code>
     */
    @Nonnull
    public KITBriefs validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    @Nonnull
    public KITBriefsImpl newCopy() {
        return new KITBriefsImpl(this);
    }

    /**
     * Null maps to null; otherwise returns a new ArrayList in the same order, where each null
     * element stays null and every other element becomes a KITBriefImpl copy.
     */
    private List<KITBrief> deepCopyjava_util_List_com_evtevia_kit_model_KITBrief_(List<KITBrief> value) {
        if (value == null) {
            return null;
        }

        List<KITBrief> result = new ArrayList<>();
        for (KITBrief item : value) {
            result.add(item == null ? null : new KITBriefImpl(item));
        }
        return result;
    }

    @Override
    public void copyFrom(@Nonnull KITBriefs data) {
        entries = deepCopyjava_util_List_com_evtevia_kit_model_KITBrief_(data.entries());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITBriefs data) {
        return new Builder(data);
    }

    public KITBriefsImpl applyDefaults() {
        return this;
    }

    public static class Builder {
        private final KITBriefsImpl instance;

        public Builder() {
            this.instance = new KITBriefsImpl();
        }

        public Builder(@Nonnull KITBriefs data) {
            this.instance = new KITBriefsImpl(data);
        }

        public Builder entries(List<KITBrief> entries) {
            this.instance.setEntries(entries);
            return this;
        }

        /**
         * Builds a fresh ArrayList from the current entries plus the new element, so a list passed
         * earlier to entries is never modified; each call copies the whole list.
         */
        public Builder addEntriesElement(@Nonnull KITBrief entries) {
            List<KITBrief> list = new ArrayList<>();
            if (this.instance.entries() != null) {
                list.addAll(this.instance.entries());
            }

            list.add(entries);
            this.instance.setEntries(list);
            return this;
        }

        @Nonnull
        public KITBriefsImpl build() {
            // Returns the builder's own instance, not a copy: further builder calls change the
            // object already returned, and repeated build calls yield the same object.
            return instance.applyDefaults();
        }
    }
}
