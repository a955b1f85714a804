/*
 * Holds a product profile as a mutable pair of strings, title and description, with value
 * equality, a string form, copying and a Builder. Both fields are Strings, which cannot change, so
 * copyFrom copies the references directly, and a copy made by the copy constructor or newCopy
 * shares nothing mutable with its source. The Builder edits one private instance, and build
 * returns that instance unchanged.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@SuppressWarnings("unused")
public class ProductProfileImpl implements ProductProfile, SCRATCHMutableCopyable<ProductProfile> {

    String description;
    String title;

    /**
     * instance must be non-null, because copyFrom calls its accessors without a null check.
     */
    public ProductProfileImpl(ProductProfile instance) {
        this();
        copyFrom(instance);
    }

    public ProductProfileImpl() {
    }

    public ProductProfileImpl applyDefaults() {
        return this;
    }

    public String title() {
        return title;
    }

    public String description() {
        return description;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;

        // Only another ProductProfileImpl can be equal; other ProductProfile implementations fail
        // the getClass test.
        if (o == null || getClass() != o.getClass()) return false;

        ProductProfile that = (ProductProfile) o;

        // For each field, null matches only null, so a profile with a null description never
        // equals one that has a description.
        if (this.title() != null ? !this.title().equals(that.title()) : that.title() != null) return false;
        if (this.description() != null ? !this.description().equals(that.description()) : that.description() != null) return false;

        return true;
    }

    @Override public int hashCode() {
        int result = 0;
        // For example, title "A" (hash 65) and description "B" (hash 66) give 65*31 + 66 = 2081;
        // two null fields give 0.
        result = 31 * result + (this.title() != null ? this.title().hashCode() : 0);
        result = 31 * result + (this.description() != null ? this.description().hashCode() : 0);

        return result;
    }

    @Override public String toString() {
        return "ProductProfile{" + "title=" + this.title + ", description=" + this.description + "}";
    }

    @Nonnull
    public ProductProfile validateNonnull() {
        final List<String> nullFields = new ArrayList<String>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    @Nonnull @Override public ProductProfileImpl newCopy() {
        return new ProductProfileImpl(this);
    }

    /**
     * Copies both string references; no deeper copy is needed because String cannot change.
     */
    @Override public void copyFrom(@Nonnull ProductProfile source) {
        this.title = source.title();
        this.description = source.description();
    }

    @Nonnull public static ProductProfileImpl.Builder builder() {
        return new ProductProfileImpl.Builder();
    }

    @Nonnull public static ProductProfileImpl.Builder builder(@Nonnull ProductProfile initialValue) {
        return new ProductProfileImpl.Builder(initialValue);
    }

    @SuppressWarnings("unused")
    public static class Builder {

        /**
         * This is the object that build returns, not a copy of it, so calls made after build keep
         * changing it.
         */
        private final ProductProfileImpl instance;

        public Builder() {
            this.instance = new ProductProfileImpl();
        }

        public Builder(@Nonnull ProductProfile other) {
            this.instance = new ProductProfileImpl(other);
        }

        public ProductProfileImpl.Builder title(String value) {
            instance.setTitle(value);
            return this;
        }

        public ProductProfileImpl.Builder description(String value) {
            instance.setDescription(value);
            return this;
        }

        @Nonnull public ProductProfileImpl build() {
            return instance.applyDefaults();
        }
    }
}
