/*
 * Holds a comparison table as a mutable value made of a title, a header and a list of sections,
 * with value equality, a string form and deep copying. The copy constructor, newCopy and the
 * Builder's copying constructor all go through copyFrom, which rebuilds the header and each
 * section as new Impl objects while sharing the title string. The nested Builder edits one private
 * instance, and build hands back that same instance. Setters keep whatever list reference they are
 * given.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

@SuppressWarnings("unused")
public class ProductComparativeTableImpl implements ProductComparativeTable, SCRATCHMutableCopyable<ProductComparativeTable> {

    /**
     * May be null; copyFrom fills it with a new ProductComparativeTableHeaderImpl built from the
     * source's header rather than sharing that header.
     */
    ProductComparativeTableHeader header;
    String title;
    /**
     * Stored by reference. When the mapper fills it, it is an unmodifiable list, so appends should
     * go through the Builder's addSectionsElement, which copies first.
     */
    List<ProductComparativeTableSection> sections;

    /**
     * instance must be non-null, since copyFrom calls its accessors directly and would throw
     * NullPointerException.
     */
    public ProductComparativeTableImpl(ProductComparativeTable instance) {
        this();
        copyFrom(instance);
    }

    public ProductComparativeTableImpl() {
    }

    public ProductComparativeTableImpl applyDefaults() {
        return this;
    }

    public String title() {
        return title;
    }

    public ProductComparativeTableHeader header() {
        return header;
    }

    public List<ProductComparativeTableSection> sections() {
        return sections;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setHeader(ProductComparativeTableHeader value) {
        this.header = value;
    }

    public void setSections(List<ProductComparativeTableSection> value) {
        this.sections = value;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;

        // The getClass comparison means an object of another ProductComparativeTable
        // implementation is never equal to this one, even when it holds the same three values.
        if (o == null || getClass() != o.getClass()) return false;

        ProductComparativeTable that = (ProductComparativeTable) o;

        // Each field counts as equal only to null when it is null; sections uses List.equals, so
        // section order and element equality both matter.
        if (this.title() != null ? !this.title().equals(that.title()) : that.title() != null) return false;
        if (this.header() != null ? !this.header().equals(that.header()) : that.header() != null) return false;
        if (this.sections() != null ? !this.sections().equals(that.sections()) : that.sections() != null) return false;

        return true;
    }

    @Override public int hashCode() {
        // Combines the three hashes in the same order as equals. With title "A" (hash 65) and a
        // null header and null sections: 65, then 65*31 = 2015, then 2015*31 = 62465; all three
        // null give 0.
        int result = 0;
        result = 31 * result + (this.title() != null ? this.title().hashCode() : 0);
        result = 31 * result + (this.header() != null ? this.header().hashCode() : 0);
        result = 31 * result + (this.sections() != null ? this.sections().hashCode() : 0);

        return result;
    }

    @Override public String toString() {
        return "ProductComparativeTable{" + "title=" + this.title + ", header=" + this.header + ", sections=" + this.sections + "}";
    }

    @Nonnull
    public ProductComparativeTable validateNonnull() {
        final List<String> nullFields = new ArrayList<String>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    @Nonnull @Override public ProductComparativeTableImpl newCopy() {
        return new ProductComparativeTableImpl(this);
    }

    /**
     * Returns null for a null list. Otherwise it returns a new ArrayList of the same length in
     * which null items stay null and every other item becomes a new
     * ProductComparativeTableSectionImpl built from it, so the copy holds no section object from
     * the source list.
     */
    private List<ProductComparativeTableSection> deepCopySections(List<ProductComparativeTableSection> sectionParam) {
        if (sectionParam == null) {
            return null;
        }
        List<ProductComparativeTableSection> list = new ArrayList<ProductComparativeTableSection>();
        for (ProductComparativeTableSection item : sectionParam) {
            list.add((item == null) ? null : new ProductComparativeTableSectionImpl(item));
        }
        return list;
    }

    /**
     * Overwrites all three fields. The title is shared because String cannot change, the header is
     * rebuilt unless it is null, and the sections go through deepCopySections.
     */
    @Override public void copyFrom(@Nonnull ProductComparativeTable source) {
        this.title = source.title();
        this.header = (source.header() == null) ? null : new ProductComparativeTableHeaderImpl(source.header());
        this.sections = deepCopySections(source.sections());
    }

    @Nonnull public static ProductComparativeTableImpl.Builder builder() {
        return new ProductComparativeTableImpl.Builder();
    }

    @Nonnull public static ProductComparativeTableImpl.Builder builder(@Nonnull ProductComparativeTable initialValue) {
        return new ProductComparativeTableImpl.Builder(initialValue);
    }

    @SuppressWarnings("unused")
    public static class Builder {

        /**
         * The single table that every setter call changes; build returns this very object, so
         * builder calls made after build also change the table already returned.
         */
        private final ProductComparativeTableImpl instance;

        public Builder() {
            this.instance = new ProductComparativeTableImpl();
        }

        /**
         * Starts from a copy of other made by the copy constructor, so setting fields here leaves
         * other's fields unchanged.
         */
        public Builder(@Nonnull ProductComparativeTable other) {
            this.instance = new ProductComparativeTableImpl(other);
        }

        public ProductComparativeTableImpl.Builder header(ProductComparativeTableHeader value) {
            instance.setHeader(value);
            return this;
        }

        public ProductComparativeTableImpl.Builder sections(List<ProductComparativeTableSection> value) {
            instance.setSections(value);
            return this;
        }

        public ProductComparativeTableImpl.Builder addSectionsElement(@Nonnull ProductComparativeTableSection value) {
            // Builds a fresh list on each call, so the current list is never mutated, even when it
            // is unmodifiable or shared. With current sections [a], adding b stores [a, b] and
            // leaves the old list as [a]; a null current list starts the copy empty.
            List<ProductComparativeTableSection> sectionsLocalCopy = new ArrayList<>();
            if (this.instance.sections() != null) {
                sectionsLocalCopy.addAll(this.instance.sections());
            }
            sectionsLocalCopy.add(value);
            this.instance.setSections(sectionsLocalCopy);
            return this;
        }

        public ProductComparativeTableImpl.Builder title(String value) {
            instance.setTitle(value);
            return this;
        }

        /**
         * applyDefaults returns the same instance, so the result is the builder's own table, not a
         * copy.
         */
        @Nonnull public ProductComparativeTableImpl build() {
            return instance.applyDefaults();
        }
    }
}
