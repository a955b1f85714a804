/*
 * Holds one section of a comparison table as a mutable value made of a title and a list of product
 * sheets, with value equality, a string form and deep copying. The copy constructor and newCopy go
 * through copyFrom, which builds a new ProductSheetImpl from each non-null product. The nested
 * Builder edits one private instance and returns it from build. The setter keeps the list
 * reference it is given.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@SuppressWarnings("unused")
public class ProductComparativeTableSectionImpl implements ProductComparativeTableSection, SCRATCHMutableCopyable<ProductComparativeTableSection> {

    /**
     * Stored by reference. The section mapper fills it with an unmodifiable list, so appends
     * belong in addProductsElement, which copies the list first.
     */
    List<ProductSheet> products;
    String title;

    /**
     * instance must be non-null, because copyFrom reads its accessors without a null check.
     */
    public ProductComparativeTableSectionImpl(ProductComparativeTableSection instance) {
        this();
        copyFrom(instance);
    }

    public ProductComparativeTableSectionImpl() {
    }

    public ProductComparativeTableSectionImpl applyDefaults() {
        return this;
    }

    public String title() {
        return title;
    }

    public List<ProductSheet> products() {
        return products;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setProducts(List<ProductSheet> value) {
        this.products = value;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;

        // The classes must match exactly: an object of another ProductComparativeTableSection
        // implementation is never equal, whatever its values.
        if (o == null || getClass() != o.getClass()) return false;

        ProductComparativeTableSection that = (ProductComparativeTableSection) o;

        if (this.title() != null ? !this.title().equals(that.title()) : that.title() != null) return false;
        // List.equals makes product order count, so [p, q] and [q, p] are different.
        if (this.products() != null ? !this.products().equals(that.products()) : that.products() != null) return false;

        return true;
    }

    @Override public int hashCode() {
        // Hashes the title, then the products, using 0 for a null field. A title "A" with null
        // products gives 65*31 = 2015.
        int result = 0;
        result = 31 * result + (this.title() != null ? this.title().hashCode() : 0);
        result = 31 * result + (this.products() != null ? this.products().hashCode() : 0);

        return result;
    }

    @Override public String toString() {
        return "ProductComparativeTableSection{" + "title=" + this.title + ", products=" + this.products + "}";
    }

    @Nonnull
    public ProductComparativeTableSection validateNonnull() {
        final List<String> nullFields = new ArrayList<String>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    @Nonnull @Override public ProductComparativeTableSectionImpl newCopy() {
        return new ProductComparativeTableSectionImpl(this);
    }

    /**
     * A null list stays null. Otherwise each position is kept: null items remain null, and every
     * other item becomes a new ProductSheetImpl built from it, so the result holds no product
     * object from the source list.
     */
    private List<ProductSheet> deepCopyProducts(List<ProductSheet> productParam) {
        if (productParam == null) {
            return null;
        }
        List<ProductSheet> list = new ArrayList<ProductSheet>();
        for (ProductSheet item : productParam) {
            list.add((item == null) ? null : new ProductSheetImpl(item));
        }
        return list;
    }

    /**
     * Overwrites both fields. The title string is shared, and the product list is rebuilt by
     * deepCopyProducts.
     */
    @Override public void copyFrom(@Nonnull ProductComparativeTableSection source) {
        this.title = source.title();
        this.products = deepCopyProducts(source.products());
    }

    @Nonnull public static ProductComparativeTableSectionImpl.Builder builder() {
        return new ProductComparativeTableSectionImpl.Builder();
    }

    @Nonnull public static ProductComparativeTableSectionImpl.Builder builder(@Nonnull ProductComparativeTableSection initialValue) {
        return new ProductComparativeTableSectionImpl.Builder(initialValue);
    }

    @SuppressWarnings("unused")
    public static class Builder {

        /**
         * Shared with the section that build returns, so setters called after build still change
         * that section.
         */
        private final ProductComparativeTableSectionImpl instance;

        public Builder() {
            this.instance = new ProductComparativeTableSectionImpl();
        }

        public Builder(@Nonnull ProductComparativeTableSection other) {
            this.instance = new ProductComparativeTableSectionImpl(other);
        }

        public ProductComparativeTableSectionImpl.Builder title(String value) {
            instance.setTitle(value);
            return this;
        }

        public ProductComparativeTableSectionImpl.Builder products(List<ProductSheet> value) {
            instance.setProducts(value);
            return this;
        }

        public ProductComparativeTableSectionImpl.Builder addProductsElement(@Nonnull ProductSheet value) {
            // Copies the current products, if there are any, into a new list before adding, so a
            // list set earlier or read from JSON is never modified. Starting from null and adding
            // p stores [p].
            List<ProductSheet> productsLocalCopy = new ArrayList<>();
            if (this.instance.products() != null) {
                productsLocalCopy.addAll(this.instance.products());
            }
            productsLocalCopy.add(value);
            this.instance.setProducts(productsLocalCopy);
            return this;
        }

        /**
         * Returns the builder's own instance after applyDefaults, which leaves it unchanged.
         */
        @Nonnull public ProductComparativeTableSectionImpl build() {
            return instance.applyDefaults();
        }
    }
}
