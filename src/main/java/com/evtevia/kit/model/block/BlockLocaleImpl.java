/*
 * Mutable implementation of BlockLocale whose three nullable fields are filled through setters,
 * the Builder, or copyFrom from another BlockLocale. Copying keeps the name and description
 * references but takes a fresh copy of the visual through its newCopy, so a copy doesn't share the
 * visual instance with its source. equals and hashCode compare by accessor values, and a null
 * field only matches null. The Builder writes straight into one instance it owns and returns that
 * same instance from build after applyDefaults, which here changes nothing.
 */
package com.evtevia.kit.model.block;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.evtevia.kit.model.KITVisual;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BlockLocaleImpl implements BlockLocale, SCRATCHMutableCopyable<BlockLocale> {

   @Nullable String name;

   @Nullable String description;

   @Nullable KITVisual visual;

    /**
     * Starts from the empty state, then overwrites all three fields from the source; the source
     * must be non-null because copyFrom reads it directly.
     */
    public BlockLocaleImpl(BlockLocale from) {
        this();
        this.copyFrom(from);
    }

    public BlockLocaleImpl ()
    {}

    @Override
    public @Nullable String name() {
        return name;
    }

    @Override
    public @Nullable String description() {
        return description;
    }

    @Override
    public @Nullable KITVisual visual() {
        return visual;
    }

    public void setName(@Nullable String name)
    {
        this.name = name;
    }

    public void setDescription(@Nullable String description)
    {
        this.description = description;
    }

    public void setVisual(@Nullable KITVisual visual)
    {
        this.visual = visual;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass or another BlockLocale implementation with
        // the same values is never equal to this one.
        if (o == null || getClass() != o.getClass()) return false;

        BlockLocale that = (BlockLocale) o;

        if (this.name() != null ? !this.name().equals(that.name()) : that.name() != null) {
            return false;
        }
        if (this.description() != null ? !this.description().equals(that.description()) : that.description() != null) {
            return false;
        }
        if (this.visual() != null ? !this.visual().equals(that.visual()) : that.visual() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the three fields with multiplier 31, with null counting as 0; with all three
        // fields null the result is 0, matching the all-null case that equals accepts.
        int result = 0;
        result = 31 * result + (this.name() != null ? this.name().hashCode() : 0);
        result = 31 * result + (this.description() != null ? this.description().hashCode() : 0);
        result = 31 * result + (this.visual() != null ? this.visual().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BlockLocale{" + "name=" + this.name + ", " + "description=" + this.description + ", " + "visual=" + this.visual + "}";
    }

    /**
     * No field of this type is listed as required, so the missing list stays empty and the
     * instance is returned unchanged.
     */
    @Nonnull
    public BlockLocale validateNonnull()
    {
        List<String> missingFields = new ArrayList<String>();
        if (!missingFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingFields, ", "));
        }
        return this;
    }

    @Override
    @Nonnull
    public BlockLocaleImpl newCopy()
    {
        return new BlockLocaleImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull BlockLocale from)
    {
        this.name = from.name();
        this.description = from.description();
        // Deep-copies the visual so that edits to the copy's visual don't reach the source; a null
        // visual stays null.
        this.visual = from.visual() == null ? null : from.visual().newCopy();
    }

    @Nonnull
    public static Builder builder() { return new Builder(); }

    @Nonnull
    public static Builder builder(@Nonnull BlockLocale instance) { return new Builder(instance); }

    public static class Builder {
        /**
         * Every setter call mutates this single instance, so build returns the same object each
         * time, and setter calls made after build still change the built result.
         */
        private final BlockLocaleImpl instance;

        public Builder() {
            instance = new BlockLocaleImpl();
        }

        public Builder(@Nonnull BlockLocale from) {
            instance = new BlockLocaleImpl(from);
        }

        public Builder name(@Nullable String name) {
            instance.setName(name);
            return this;
        }

        public Builder description(@Nullable String description) {
            instance.setDescription(description);
            return this;
        }

        public Builder visual(@Nullable KITVisual visual) {
            instance.setVisual(visual);
            return this;
        }

        @Nonnull
        public BlockLocaleImpl build() {
            return instance.applyDefaults();
        }
    }

    /**
     * No defaults are defined; returning this lets build and the mapper chain the call.
     */
    public BlockLocaleImpl applyDefaults() {
        return this;
    }
}
