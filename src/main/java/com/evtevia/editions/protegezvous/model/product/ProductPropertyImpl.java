/*
 * Mutable implementation of ProductProperty holding a type and a string value. It can be filled
 * through setters, copied from any ProductProperty through the copy constructor or copyFrom, or
 * assembled with the nested Builder. equals and hashCode compare both fields, and either field may
 * be null.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ProductPropertyImpl implements ProductProperty, SCRATCHMutableCopyable<ProductProperty> {
    ProductPropertyType type;
    String value;

    /**
     * Calls the empty constructor, then copies both fields from the given source; a null source
     * fails inside copyFrom when it calls type().
     */
    public ProductPropertyImpl(final ProductProperty properties) {
        this();
        copyFrom(properties);
    }

    public ProductPropertyImpl() {
    }

    public ProductPropertyType type() {
        return this.type;
    }

    public String value() {
        return this.value;
    }

    public void setType(final ProductPropertyType type) {
        this.type = type;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // Because getClass is compared, another ProductProperty implementation with the same
        // fields is never equal to this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ProductProperty that = (ProductProperty) o;
        if (this.type() != null ? !this.type().equals(that.type()) : that.type() != null) {
            return false;
        }
        if (this.value() != null ? !this.value().equals(that.value()) : that.value() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the type hash and then the value hash with factor 31. With both fields null the
        // result is 0, and with only type null it equals the value's String hash.
        int result = 0;
        result = 31 * result + ((this.type() != null) ? this.type().hashCode() : 0);
        result = 31 * result + ((this.value() != null) ? this.value().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final ProductPropertyType type = this.type;
        final String value = this.value;

        return "ProductProperty{" +
                "type=" + type + ", " +
                "value=" + value + "}";
    }

    @Nonnull
    public ProductProperty validateNonnull() {
        final List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Override
    @Nonnull
    public ProductPropertyImpl newCopy() {
        return new ProductPropertyImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull final ProductProperty model) {
        // Shallow copy of both fields; enum constants and strings are immutable, so the copy
        // shares no mutable state with the source.
        this.type = model.type();
        this.value = model.value();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull final ProductProperty model) {
        return new Builder(model);
    }

    public ProductPropertyImpl applyDefaults() {

        return this;
    }

    /**
     * The builder wraps a single instance and build returns that same object, so setter calls on
     * the builder after build still change the built property.
     */
    public static class Builder {
        private final ProductPropertyImpl instance;

        public Builder() {
            instance = new ProductPropertyImpl();
        }

        public Builder(@Nonnull final ProductProperty model) {
            instance = new ProductPropertyImpl(model);
        }

        public Builder type(final ProductPropertyType type) {
            instance.setType(type);
            return this;
        }

        public Builder value(final String value) {
            instance.setValue(value);
            return this;
        }

        @Nonnull
        public ProductPropertyImpl build() {
            return instance.applyDefaults();
        }
    }
}
