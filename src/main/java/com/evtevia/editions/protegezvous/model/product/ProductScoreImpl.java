/*
 * Mutable implementation of ProductScore with an int value and two nullable strings, tooltip and
 * imageUrl. Instances are filled through setters, copied from any ProductScore via the copy
 * constructor or copyFrom, or assembled with the nested Builder. equals and hashCode cover all
 * three fields.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ProductScoreImpl implements ProductScore, SCRATCHMutableCopyable<ProductScore> {
    /**
     * Primitive field, so an unset score reads as 0 and can never be null, unlike the two string
     * fields.
     */
    int value;
    String tooltip;
    String imageUrl;

    public ProductScoreImpl(final ProductScore score) {
        this();
        copyFrom(score);
    }

    public ProductScoreImpl() {
    }

    public int value() {
        return this.value;
    }

    public String tooltip() {
        return this.tooltip;
    }

    public String imageUrl() {
        return this.imageUrl;
    }

    public void setValue(final int value) {
        this.value = value;
    }

    public void setTooltip(final String tooltip) {
        this.tooltip = tooltip;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // Comparing getClass keeps other ProductScore implementations from ever equalling this
        // class, even with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ProductScore that = (ProductScore) o;
        // The int is compared by value first; the strings then use null-safe equals, so two nulls
        // match.
        if (this.value() != that.value()) {
            return false;
        }
        if (this.tooltip() != null ? !this.tooltip().equals(that.tooltip()) : that.tooltip() != null) {
            return false;
        }
        if (this.imageUrl() != null ? !this.imageUrl().equals(that.imageUrl()) : that.imageUrl() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds in value, then the tooltip hash, then the imageUrl hash with factor 31. For value
        // 5 and both strings null: 31*0+5=5, 31*5+0=155, 31*155+0=4805.
        int result = 0;
        result = 31 * result + this.value();
        result = 31 * result + ((this.tooltip() != null) ? this.tooltip().hashCode() : 0);
        result = 31 * result + ((this.imageUrl() != null) ? this.imageUrl().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final int value = this.value;
        final String tooltip = this.tooltip;
        final String imageUrl = this.imageUrl;

        return "ProductScore{" +
                "value=" + value + ", " +
                "tooltip=" + tooltip + ", " +
                "imageUrl=" + imageUrl + "}";
    }

    @Nonnull
    public ProductScore validateNonnull() {
        final List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    @Nonnull
    public ProductScoreImpl newCopy() {
        return new ProductScoreImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull final ProductScore model) {
        // Copies all three fields from the source; the strings are immutable, so sharing them
        // keeps the copy independent.
        this.value = model.value();
        this.tooltip = model.tooltip();
        this.imageUrl = model.imageUrl();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull final ProductScore model) {
        return new Builder(model);
    }

    public ProductScoreImpl applyDefaults() {

        return this;
    }

    /**
     * The builder mutates one wrapped instance and build returns it without copying, so a builder
     * reused after build keeps editing that same score.
     */
    public static class Builder {
        private final ProductScoreImpl instance;

        public Builder() {
            instance = new ProductScoreImpl();
        }

        /**
         * Starts from a copy of the given score, so the source stays untouched when builder
         * setters run.
         */
        public Builder(@Nonnull final ProductScore model) {
            instance = new ProductScoreImpl(model);
        }

        public Builder value(final int value) {
            instance.setValue(value);
            return this;
        }

        public Builder tooltip(final String tooltip) {
            instance.setTooltip(tooltip);
            return this;
        }

        public Builder imageUrl(final String imageUrl) {
            instance.setImageUrl(imageUrl);
            return this;
        }

        @Nonnull
        public ProductScoreImpl build() {
            return instance.applyDefaults();
        }
    }
}
