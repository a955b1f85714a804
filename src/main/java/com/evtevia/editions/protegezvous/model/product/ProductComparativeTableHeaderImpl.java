/*
 * Holds a mutable pair of column titles behind the read-only ProductComparativeTableHeader
 * interface. An instance is made with the no-arg constructor plus setters, with the nested
 * Builder, or by copying another header through copyFrom. equals and hashCode compare both titles
 * through the accessors.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ProductComparativeTableHeaderImpl implements ProductComparativeTableHeader, SCRATCHMutableCopyable<ProductComparativeTableHeader> {
    String firstColumnTitle;
    String lastColumnTitle;

    /**
     * property must be non-null, because copyFrom calls its accessors at once; both titles are
     * copied as string references.
     */
    public ProductComparativeTableHeaderImpl(ProductComparativeTableHeader property) {
        this();
        copyFrom(property);
    }


    public ProductComparativeTableHeaderImpl() {

    }

    @Override
    public String firstColumnTitle() {
        return firstColumnTitle;
    }

    @Override
    public String lastColumnTitle() {
        return lastColumnTitle;
    }


    public void setFirstColumnTitle(String firstColumnTitle) {
        this.firstColumnTitle = firstColumnTitle;
    }

    public void setLastColumnTitle(String lastColumnTitle) {
        this.lastColumnTitle = lastColumnTitle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass() rather than instanceof means a subclass, or another
        // ProductComparativeTableHeader implementation, never equals this one even with the same
        // titles.
        if (o == null || getClass() != o.getClass()) return false;

        ProductComparativeTableHeader that = (ProductComparativeTableHeader) o;

        if (firstColumnTitle() != null ? !firstColumnTitle().equals(that.firstColumnTitle()) : that.firstColumnTitle() != null) return false;
        return lastColumnTitle() != null ? lastColumnTitle().equals(that.lastColumnTitle()) : that.lastColumnTitle() == null;
    }

    @Override
    public int hashCode() {
        // A null title counts as 0. With firstColumnTitle null and lastColumnTitle "A", the result
        // is 31*0 + 65 = 65.
        int result = firstColumnTitle() != null ? firstColumnTitle().hashCode() : 0;
        result = 31 * result + (lastColumnTitle() != null ? lastColumnTitle().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads the fields directly, and string concatenation prints a null title as "null".
        return "ProductComparativeTableHeader{" +
                "firstColumnTitle=" + firstColumnTitle +
                ", lastColumnTitle=" + lastColumnTitle +
                '}';
    }

    @Nonnull
    public ProductComparativeTableHeader validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if(!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Nonnull
    public ProductComparativeTableHeaderImpl newCopy() {
        return new ProductComparativeTableHeaderImpl(this);
    }

    /**
     * Overwrites both fields from the source, null values included.
     */
    public void copyFrom(@Nonnull ProductComparativeTableHeader productComparativeTableHeader) {
        this.firstColumnTitle = productComparativeTableHeader.firstColumnTitle();
        this.lastColumnTitle = productComparativeTableHeader.lastColumnTitle();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull ProductComparativeTableHeader productComparativeTableHeader) {
        return new Builder(productComparativeTableHeader);
    }

    public static class Builder {
        /**
         * build() returns this same instance, not a copy, so builder calls made after build()
         * still change the header already returned.
         */
        private final ProductComparativeTableHeaderImpl instance;

        public Builder() {
            instance = new ProductComparativeTableHeaderImpl();
        }

        public Builder(@Nonnull ProductComparativeTableHeader productComparativeTableHeader) {
            instance = new ProductComparativeTableHeaderImpl(productComparativeTableHeader);
        }

        public Builder firstColumnTitle(String firstColumnTitle) {
            instance.setFirstColumnTitle(firstColumnTitle);
            return this;
        }

        public Builder lastColumnTitle(String lastColumnTitle) {
            instance.setLastColumnTitle(lastColumnTitle);
            return this;
        }


        @Nonnull
        public ProductComparativeTableHeaderImpl build() {
            return instance.applyDefaults();
        }
    }

    /**
     * Returns this unchanged; build() and the mapper's toObject call it after both titles are set.
     */
    public ProductComparativeTableHeaderImpl applyDefaults() {
        return this;
    }

}
