/*
 * Mutable model for a titled group with an icon URL and a list of subgroups. The constructor,
 * accessor and setter for the list pass it through by reference, but copyFrom rebuilds it from a
 * new subgroup object per item, and the copy constructor and newCopy() use that path. The Builder
 * wraps one instance and returns it from build(). Its addSubgroupsElement always replaces the list
 * with a new ArrayList instead of adding to the existing one.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class DynamicPropertyImpl implements DynamicProperty, SCRATCHMutableCopyable<DynamicProperty> {
    String title;
    String iconUrl;
    List<DynamicPropertySubGroup> subgroups;

    public DynamicPropertyImpl(DynamicProperty model) {
        this();
        copyFrom(model);
    }
    public DynamicPropertyImpl() {
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public String iconUrl() {
        return iconUrl;
    }

    @Override
    public List<DynamicPropertySubGroup> subgroups() {
        // Returns the stored list itself, not a copy, so changes made through it show up in this
        // object.
        return subgroups;
    }



    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSubgroups(List<DynamicPropertySubGroup> subgroups) {
        // Keeps the caller's list reference, so the caller and this object share the list.
        this.subgroups = subgroups;
    }



    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DynamicProperty that = (DynamicProperty) o;

        if (title() != null ? !title().equals(that.title()) : that.title() != null) return false;
        if (iconUrl() != null ? !iconUrl().equals(that.iconUrl()) : that.iconUrl() != null) return false;
        // Uses List.equals, so both lists must hold equal subgroups in the same order.
        if (subgroups() != null ? !subgroups().equals(that.subgroups()) : that.subgroups() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (title() != null ? title().hashCode() : 0);
        result = 31 * result + (iconUrl() != null ? iconUrl().hashCode() : 0);
        result = 31 * result + (subgroups() != null ? subgroups().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        String s = "DynamicProperty";
        s += "{title=" + title + ", iconUrl=" + iconUrl + ", subgroups=" + subgroups + "}";
        return s;
    }

    @Nonnull
    public DynamicProperty validateNonnull() {
        final List<String> nullFields = new ArrayList<>();

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    @Nonnull
    @Override
    public DynamicPropertyImpl newCopy() {
        return new DynamicPropertyImpl(this);
    }

    /**
     * A null list stays null, and null items stay null; every other item is rebuilt as a
     * DynamicPropertySubGroupImpl from its accessors, and the result is always a new mutable
     * ArrayList.
     */
    private List<DynamicPropertySubGroup> deepCopySubgroups(List<DynamicPropertySubGroup> subgroups) {
        if (subgroups == null) {
            return null;
        }
        List<DynamicPropertySubGroup> out = new ArrayList<>();
        for (DynamicPropertySubGroup item : subgroups) {
            out.add(item == null ? null : new DynamicPropertySubGroupImpl(item));
        }
        return out;
    }

    @Override
    public void copyFrom(@Nonnull DynamicProperty from) {
        this.title = from.title();
        this.iconUrl = from.iconUrl();
        // Only the subgroup list is rebuilt; the two strings are shared.
        this.subgroups = deepCopySubgroups(from.subgroups());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull DynamicProperty source) {
        return new Builder(source);
    }

    public static class Builder {
        private final DynamicPropertyImpl instance;

        public Builder() {
            this.instance = new DynamicPropertyImpl();
        }

        public Builder(@Nonnull DynamicProperty source) {
            this.instance = new DynamicPropertyImpl(source);
        }


        public Builder title(String title) {
            this.instance.setTitle(title);
            return this;
        }

        public Builder iconUrl(String iconUrl) {
            this.instance.setIconUrl(iconUrl);
            return this;
        }

        public Builder subgroups(List<DynamicPropertySubGroup> subgroups) {
            this.instance.setSubgroups(subgroups);
            return this;
        }

        /**
         * Copies the current list into a new one before appending, so this works even when the
         * stored list is read-only, as lists from the mapper's toList are; for example [a, b] plus
         * c stores a new [a, b, c], and a null list gives [c].
         */
        public Builder addSubgroupsElement(@Nonnull DynamicPropertySubGroup element) {
            List<DynamicPropertySubGroup> list = new ArrayList<>();
            if (this.instance.subgroups() != null) {
                list.addAll(this.instance.subgroups());
            }
            list.add(element);
            this.instance.setSubgroups(list);
            return this;
        }

        @Nonnull
        public DynamicPropertyImpl build() {
            return this.instance.applyDefaults();
        }
    }

    public DynamicPropertyImpl applyDefaults(){
        return this;
    }

}
