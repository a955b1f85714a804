/*
 * Mutable model behind SportItem with four optional strings, value equality, copying and a
 * Builder. No field is required or defaulted: validateNonnull checks nothing and applyDefaults
 * returns the instance unchanged. Both methods are still called, applyDefaults by SportItemMapper
 * and by the Builder, so adding a required or defaulted field means filling them in.
 */
package com.evtevia.editions.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class SportItemImpl implements SportItem, SCRATCHMutableCopyable<SportItem> {
    String header;
    String name;
    String url;
    String imageUrl;

    /**
     * Copies the four values from item; a null item fails in copyFrom.
     */
    public SportItemImpl(SportItem item) {
        this();
        copyFrom(item);
    }

    public SportItemImpl() {
    }

    @Override
    public String header() {
        return header;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public String imageUrl() {
        return imageUrl;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Equal only to objects of exactly this class with the same four values, where a null field
     * matches only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SportItem sportItem = (SportItem) o;

        if (header() != null ? !header().equals(sportItem.header()) : sportItem.header() != null) return false;
        if (name() != null ? !name().equals(sportItem.name()) : sportItem.name() != null) return false;
        if (url() != null ? !url().equals(sportItem.url()) : sportItem.url() != null) return false;
        if (imageUrl() != null ? !imageUrl().equals(sportItem.imageUrl()) : sportItem.imageUrl() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (header() != null ? header().hashCode() : 0);
        result = 31 * result + (name() != null ? name().hashCode() : 0);
        result = 31 * result + (url() != null ? url().hashCode() : 0);
        result = 31 * result + (imageUrl() != null ? imageUrl().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SportItem{" +
                "header=" + header +
                ", name=" + name +
                ", url=" + url +
                ", imageUrl=" + imageUrl +
                '}';
    }

    @Nonnull
    public SportItem validateNonnull() {
        List<String> nullNonnullFields = new ArrayList<>();

        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }

        return this;
    }

    public SportItemImpl applyDefaults() {
        return this;
    }

    @Override
    @Nonnull
    public SportItemImpl newCopy() {
        return new SportItemImpl(this);
    }

    /**
     * Field-by-field assignment suffices because String values are immutable, so the copy shares
     * nothing mutable with its source.
     */
    @Override
    public void copyFrom(@Nonnull SportItem source) {
        this.header = source.header();
        this.name = source.name();
        this.url = source.url();
        this.imageUrl = source.imageUrl();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull SportItem source) {
        return new Builder(source);
    }

    /**
     * Sets fields on a single private instance; build returns that same instance, so using the
     * builder after build changes the built object.
     */
    public static class Builder {
        private final SportItemImpl instance;

        public Builder() {
            this.instance = new SportItemImpl();
        }

        public Builder(@Nonnull SportItem source) {
            this.instance = new SportItemImpl(source);
        }

        public Builder header(String header) {
            instance.setHeader(header);
            return this;
        }

        public Builder name(String name) {
            instance.setName(name);
            return this;
        }

        public Builder url(String url) {
            instance.setUrl(url);
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            instance.setImageUrl(imageUrl);
            return this;
        }

        @Nonnull
        public SportItemImpl build() {
            return instance.applyDefaults();
        }
    }
}
