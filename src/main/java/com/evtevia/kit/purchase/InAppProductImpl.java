/*
 * Mutable, field-backed implementation of InAppProduct with setters, value equality, copying and a
 * fluent Builder. The Builder fills one instance through the setters, and build returns that same
 * instance after applyDefaults, which adds nothing. newCopy and the copy constructor go through
 * copyFrom, which reads each value through the source's accessors, so any InAppProduct
 * implementation can be copied.
 */
package com.evtevia.kit.purchase;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class InAppProductImpl  extends InAppProduct implements SCRATCHMutableCopyable<InAppProduct> {
    /**
     * Package-private, so classes in this package can read and write the seven fields directly
     * without the setters.
     */
    String productId;
    String title;
    String description;
    Double price;
    String formattedPrice;
    Type type;
    Period period;

    /**
     * Copies all seven fields from the source, including nulls.
     */
    public InAppProductImpl(@Nonnull InAppProduct source) {
        this();
        copyFrom(source);
    }

    public InAppProductImpl() {
    }

    public String productId() {
        return this.productId;
    }

    public String title() {
        return this.title;
    }

    public String description() {
        return this.description;
    }

    public Double price() {
        return this.price;
    }

    public String formattedPrice() {
        return this.formattedPrice;
    }

    public Type type() {
        return this.type;
    }

    public Period period() {
        return this.period;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }

    /**
     * Requires the exact same runtime class, so an instance never equals another InAppProduct
     * subclass even with identical values. Each of the seven fields is then compared null-safely,
     * with two nulls counting as equal.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            // The local variable shares the type's name, so below, InAppProduct refers to this
            // variable, not the class.
            InAppProduct InAppProduct = (InAppProduct)o;
            if (this.productId() != null) {
                if (!this.productId().equals(InAppProduct.productId())) {
                    return false;
                }
            } else if (InAppProduct.productId() != null) {
                return false;
            }

            if (this.title() != null) {
                if (!this.title().equals(InAppProduct.title())) {
                    return false;
                }
            } else if (InAppProduct.title() != null) {
                return false;
            }

            if (this.description() != null) {
                if (!this.description().equals(InAppProduct.description())) {
                    return false;
                }
            } else if (InAppProduct.description() != null) {
                return false;
            }

            // Double.equals compares bit patterns, so 0.0 and -0.0 differ and NaN equals NaN here.
            if (this.price() != null) {
                if (!this.price().equals(InAppProduct.price())) {
                    return false;
                }
            } else if (InAppProduct.price() != null) {
                return false;
            }

            if (this.formattedPrice() != null) {
                if (!this.formattedPrice().equals(InAppProduct.formattedPrice())) {
                    return false;
                }
            } else if (InAppProduct.formattedPrice() != null) {
                return false;
            }

            if (this.type() != null) {
                if (!this.type().equals(InAppProduct.type())) {
                    return false;
                }
            } else if (InAppProduct.type() != null) {
                return false;
            }

            if (this.period() != null) {
                if (!this.period().equals(InAppProduct.period())) {
                    return false;
                }
            } else if (InAppProduct.period() != null) {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Folds the same seven fields as equals, using multiplier 31 and 0 for null, so equal objects
     * hash alike. With all fields null the result is 0, and with only period set it is the
     * period's hash code.
     */
    public int hashCode() {
        int result = 0;
        byte prime = 31;
        result = prime * result + (this.productId() != null ? this.productId().hashCode() : 0);
        result = prime * result + (this.title() != null ? this.title().hashCode() : 0);
        result = prime * result + (this.description() != null ? this.description().hashCode() : 0);
        result = prime * result + (this.price() != null ? this.price().hashCode() : 0);
        result = prime * result + (this.formattedPrice() != null ? this.formattedPrice().hashCode() : 0);
        result = prime * result + (this.type() != null ? this.type().hashCode() : 0);
        result = prime * result + (this.period() != null ? this.period().hashCode() : 0);
        return result;
    }

    public String toString() {
        // Reads fields directly rather than through the accessors, unlike equals and hashCode.
        String productId = this.productId;
        return "InAppProduct{productId=" + productId + ", title=" + this.title + ", description=" + this.description + ", price=" + this.price + ", formattedPrice=" + this.formattedPrice + ", type=" + this.type + ", period=" + this.period + "}";
    }

    @Nonnull
    public InAppProduct validateNonnull() {
        // The list is never filled, so this always returns the instance and never throws.
        List<String> nullFields = new ArrayList<>();

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        } else {
            return this;
        }
    }

    @Nonnull
    public InAppProductImpl newCopy() {
        // Field-by-field copy; the copy shares the same String, Double and enum objects, all of
        // which are immutable.
        return new InAppProductImpl(this);
    }

    /**
     * Overwrites every field, so null values in the source clear this instance's values.
     */
    public void copyFrom(@Nonnull InAppProduct source) {
        this.productId = source.productId();
        this.title = source.title();
        this.description = source.description();
        this.price = source.price();
        this.formattedPrice = source.formattedPrice();
        this.type = source.type();
        this.period = source.period();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull InAppProduct source) {
        return new Builder(source);
    }

    /**
     * Sets nothing; build relies on it returning the same instance.
     */
    public InAppProductImpl applyDefaults() {
        return this;
    }

    public static class Builder {
        /**
         * One instance per builder: build hands out this object, so setter calls on the builder
         * after build change the product already returned, and calling build twice returns the
         * same object.
         */
        private final InAppProductImpl instance;

        public Builder() {
            this.instance = new InAppProductImpl();
        }

        public Builder(@Nonnull InAppProduct source) {
            this.instance = new InAppProductImpl(source);
        }

        public Builder productId(String productId) {
            this.instance.setProductId(productId);
            return this;
        }

        public Builder title(String title) {
            this.instance.setTitle(title);
            return this;
        }

        public Builder description(String description) {
            this.instance.setDescription(description);
            return this;
        }

        public Builder price(Double price) {
            this.instance.setPrice(price);
            return this;
        }

        public Builder formattedPrice(String formattedPrice) {
            this.instance.setFormattedPrice(formattedPrice);
            return this;
        }

        public Builder type(Type type) {
            this.instance.setType(type);
            return this;
        }

        public Builder period(Period period) {
            this.instance.setPeriod(period);
            return this;
        }

        @Nonnull
        public InAppProductImpl build() {
            // No validation happens here, so unset fields stay null.
            return this.instance.applyDefaults();
        }
    }
}
