/*
 * Mutable holder for the URL and coordinates of ContentLocaleData, with value equality, a copy
 * path and a Builder. The copy constructor and newCopy both run copyFrom, which shares the three
 * values because String and Double are immutable. Builder writes into one instance through the
 * setters, and build returns that instance after applyDefaults; the mapper fills an instance the
 * same way.
 */
package com.evtevia.kit.model.content;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ContentLocaleDataImpl implements ContentLocaleData, SCRATCHMutableCopyable<ContentLocaleData> {
    @Nullable
    String url;
    @Nullable
    Double latitude;
    @Nullable
    Double longitude;


    public ContentLocaleDataImpl(final ContentLocaleData source) {
        this();
        this.copyFrom(source);
    }

    public ContentLocaleDataImpl() {
    }

    @Nullable
    @Override
    public String url() {
        return this.url;
    }

    @Nullable
    @Override
    public Double latitude() {
        return this.latitude;
    }

    @Nullable
    @Override
    public Double longitude() {
        return this.longitude;
    }

    public void setUrl(@Nullable String url) {
        this.url = url;
    }

    public void setLatitude(@Nullable Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(@Nullable Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so it equals only another ContentLocaleDataImpl.
        if (o == null || getClass() != o.getClass()) return false;
        final ContentLocaleData that = (ContentLocaleData) o;
        if (this.url() != null ? !this.url().equals(that.url()) : that.url() != null) return false;
        // Double.equals compares bit patterns, so NaN matches NaN while 0.0 and -0.0 differ.
        if (this.latitude() != null ? !this.latitude().equals(that.latitude()) : that.latitude() != null) return false;
        if (this.longitude() != null ? !this.longitude().equals(that.longitude()) : that.longitude() != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // All three null gives 0; with only longitude set, the earlier zero terms stay zero, so
        // the hash equals longitude.hashCode().
        result = 31 * result + (this.url() != null ? this.url().hashCode() : 0);
                result = 31 * result + (this.latitude() != null ? this.latitude().hashCode() : 0);
                result = 31 * result + (this.longitude() != null ? this.longitude().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ContentLocaleData{" +
                "url=" + this.url +
                ", latitude=" + this.latitude +
                ", longitude=" + this.longitude +
                '}';
    }

    // Validation / Builder
    @Nonnull
    public ContentLocaleData validateNonnull() {
        final List<String> nullFields = new ArrayList<String>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Nonnull
    @Override
    public ContentLocaleDataImpl newCopy() {
        // Goes through copyFrom; since the fields hold immutable values, this copy is fully
        // independent.
        return new ContentLocaleDataImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull final ContentLocaleData source) {
        // Overwrites all three fields, nulls included; source must be non-null.
        this.url = source.url();
        this.latitude = source.latitude();
        this.longitude = source.longitude();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull final ContentLocaleData source) {
        return new Builder(source);
    }

    public static class Builder {

        /**
         * Shared by every builder call and returned by build without copying.
         */
        private final ContentLocaleDataImpl instance;

        public Builder() {
            this.instance = new ContentLocaleDataImpl();
        }

        public Builder(@Nonnull final ContentLocaleData source) {
            this.instance = new ContentLocaleDataImpl(source);
        }

        public Builder url(@Nullable final String value) {
            this.instance.setUrl(value);
            return this;
        }

        public Builder latitude(@Nullable final Double value) {
            this.instance.setLatitude(value);
            return this;
        }

        public Builder longitude(@Nullable final Double value) {
            this.instance.setLongitude(value);
            return this;
        }

        @Nonnull
        public ContentLocaleDataImpl build() {
            return this.instance.applyDefaults();
        }
    }

    /**
     * Sets no defaults and returns this, so both build and the mapper's toObject leave the values
     * as they were set.
     */
    public ContentLocaleDataImpl applyDefaults() {
        return this;
    }

}
