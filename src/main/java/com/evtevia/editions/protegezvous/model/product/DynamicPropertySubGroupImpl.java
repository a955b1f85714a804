/*
 * Holds a mutable title, subtitle, tooltip, displayed flag and ProductProperty list behind the
 * read-only DynamicPropertySubGroup interface. An instance is made with the no-arg constructor
 * plus setters, with the nested Builder, or by copying another DynamicPropertySubGroup. Copying
 * shares the strings but rebuilds each list element as a new ProductPropertyImpl. equals and
 * hashCode compare all five values through the accessors.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class DynamicPropertySubGroupImpl implements DynamicPropertySubGroup, SCRATCHMutableCopyable<DynamicPropertySubGroup> {
    String title;
    String subtitle;
    String tooltip;
    boolean displayed;
    List<ProductProperty> properties;

    /**
     * property must be non-null, because copyFrom calls its accessors at once; the property list
     * is rebuilt rather than shared.
     */
    public DynamicPropertySubGroupImpl(DynamicPropertySubGroup property) {
        this();
        copyFrom(property);
    }


    public DynamicPropertySubGroupImpl() {

    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public String subtitle() {
        return subtitle;
    }

    @Override
    public String tooltip() {
        return tooltip;
    }

    @Override
    public boolean displayed() {
        return displayed;
    }

    @Override
    public List<ProductProperty> properties() {
        // Returns the stored list itself, so changes made through it change this object; it is
        // null until something sets it.
        return properties;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    public void setProperties(List<ProductProperty> properties) {
        // Keeps the caller's list reference as given, without copying it.
        this.properties = properties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass() rather than instanceof means a subclass, or another
        // DynamicPropertySubGroup implementation, never equals this one even when every value
        // matches.
        if (o == null || getClass() != o.getClass()) return false;

        DynamicPropertySubGroup that = (DynamicPropertySubGroup) o;

        if (title() != null ? !title().equals(that.title()) : that.title() != null) return false;
        if (subtitle() != null ? !subtitle().equals(that.subtitle()) : that.subtitle() != null) return false;
        if (tooltip() != null ? !tooltip().equals(that.tooltip()) : that.tooltip() != null) return false;
        if (displayed() != that.displayed()) return false;
        return properties() != null ? properties().equals(that.properties()) : that.properties() == null;
    }

    @Override
    public int hashCode() {
        // A null field counts as 0 and displayed as 1 or 0, each step multiplying by 31. With all
        // strings null, displayed true and properties null, the steps give 0, 0, 0, then 1, then
        // 31*1+0 = 31.
        int result = title() != null ? title().hashCode() : 0;
        result = 31 * result + (subtitle() != null ? subtitle().hashCode() : 0);
        result = 31 * result + (tooltip() != null ? tooltip().hashCode() : 0);
        result = 31 * result + (displayed() ? 1 : 0);
        result = 31 * result + (properties() != null ? properties().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DynamicPropertySubGroup{" +
                "title=" + title +
                ", subtitle=" + subtitle +
                ", tooltip=" + tooltip +
                ", displayed=" + displayed +
                ", properties=" + properties +
                '}';
    }

    @Nonnull
    public DynamicPropertySubGroup validateNonnull() {
        List<String> nullFields = new ArrayList<String>();
        if(!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Nonnull
    public DynamicPropertySubGroupImpl newCopy() {
        return new DynamicPropertySubGroupImpl(this);
    }
    /**
     * A null list returns null. Otherwise the result is a new ArrayList in the same order, where
     * null elements stay null and every other element becomes a new ProductPropertyImpl built from
     * it, so [p, null] becomes [copy of p, null].
     */
    private List<ProductProperty> deepCopyProperties(List<ProductProperty> properties) {
        if(properties == null) {
            return null;
        }
        List<ProductProperty> copyProperties = new ArrayList<ProductProperty>();
        for(ProductProperty property : properties) {
            copyProperties.add(property == null ? null : new ProductPropertyImpl(property));
        }
        return copyProperties;
    }


    public void copyFrom(@Nonnull DynamicPropertySubGroup dynamicPropertySubGroup) {
        this.title = dynamicPropertySubGroup.title();
        this.subtitle = dynamicPropertySubGroup.subtitle();
        this.tooltip = dynamicPropertySubGroup.tooltip();
        this.displayed = dynamicPropertySubGroup.displayed();
        this.properties = deepCopyProperties(dynamicPropertySubGroup.properties());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull DynamicPropertySubGroup dynamicPropertySubGroup) {
        return new Builder(dynamicPropertySubGroup);
    }

    public static class Builder {
        /**
         * build() returns this same instance, not a copy, so builder calls made after build()
         * still change the object already returned.
         */
        private final DynamicPropertySubGroupImpl instance;

        public Builder() {
            instance = new DynamicPropertySubGroupImpl();
        }

        public Builder(@Nonnull DynamicPropertySubGroup dynamicPropertySubGroup) {
            instance = new DynamicPropertySubGroupImpl(dynamicPropertySubGroup);
        }

        public Builder displayed(boolean displayed) {
            instance.setDisplayed(displayed);
            return this;
        }
        public Builder properties(List<ProductProperty> properties) {
            instance.setProperties(properties);
            return this;
        }
        public Builder addPropertiesElement(@Nonnull ProductProperty element) {
            // Builds a fresh list on each call instead of adding in place, so a list passed
            // earlier through properties(...) is never modified, even an unmodifiable one.
            // Starting from null, adding a and then b gives [a] and then [a, b].
            List<ProductProperty> mutableList = new ArrayList<ProductProperty>();
            if (instance.properties() != null) {
                mutableList.addAll(instance.properties());
            }
            mutableList.add(element);
            instance.setProperties(mutableList);
            return this;
        }

        public Builder subtitle(String subtitle) {
            instance.setSubtitle(subtitle);
            return this;
        }

        public Builder title(String title) {
            instance.setTitle(title);
            return this;
        }

        public Builder tooltip(String tooltip) {
            instance.setTooltip(tooltip);
            return this;
        }


        @Nonnull
        public DynamicPropertySubGroupImpl build() {
            return instance.applyDefaults();
        }
    }

    /**
     * Returns this unchanged; build() and the mapper's toObject call it after every field is set.
     */
    public DynamicPropertySubGroupImpl applyDefaults() {
        return this;
    }

}
