/*
 * Mutable KITHierarchy holding one sections list, with value equality, deep copying and a fluent
 * Builder. The copy constructor, newCopy and a Builder seeded from another hierarchy all go
 * through copyFrom, which rebuilds the list and copies each excerpt with SectionExcerptImpl. The
 * setter and Builder.sections store the given list by reference, so later changes to that list
 * show through in the model.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.evtevia.kit.model.section.SectionExcerpt;
import com.evtevia.kit.model.section.SectionExcerptImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITHierarchyImpl extends KITHierarchy implements SCRATCHMutableCopyable<KITHierarchy>
{
    /**
     * Null until set; applyDefaults leaves it as is.
     */
    List<SectionExcerpt> sections;

    @SuppressWarnings("CopyConstructorMissesField")
    public KITHierarchyImpl(KITHierarchy instance)
    {
        this();
        copyFrom(instance);
    }

    public KITHierarchyImpl() {}
    public List<SectionExcerpt> sections()
    {
        return sections;
    }

    public void setSections(List<SectionExcerpt> sections)
    {
        this.sections = sections;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Compares getClass() instead of using instanceof, so a KITHierarchyImpl only equals an
        // instance of exactly the same class.
        if (o == null || getClass() != o.getClass()) return false;

        final KITHierarchy that = (KITHierarchy) o;
        if (sections() != null ? !sections().equals(that.sections()) : that.sections() != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = 0;
        // Starting from 0, the result is just the list's hash, e.g. 0 when sections is null, which
        // matches equals treating two null lists as equal.
        result = 31 * result + (sections() != null ? sections().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "KITHierarchy{"
            + "sections=" + sections
            + '}';
    }

    @SuppressWarnings("Guava")
    @Nonnull
    public KITHierarchy validateNonnull()
    {
        final List<String> nullFields = new ArrayList<String>();
        // Nothing is added to nullFields, so the exception branch is not reached and the instance
        // is returned unchanged.
        if (!nullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Nonnull
    @Override
    public KITHierarchyImpl newCopy()
    {
        return new KITHierarchyImpl(this);
    }

    private List<SectionExcerpt> deepCopySections(List<SectionExcerpt> list)
    {
        if (list == null) return null;
        final List<SectionExcerpt> copy = new ArrayList<SectionExcerpt>();
        for (final SectionExcerpt instance : list)
        {
            // Null entries stay null and every other excerpt becomes a new SectionExcerptImpl. The
            // copy is a new ArrayList, so it can be changed even when the source list could not.
            copy.add(instance == null ? null : new SectionExcerptImpl(instance));
        }
        return copy;
    }

    @Override
    public void copyFrom(@Nonnull KITHierarchy source)
    {
        sections = deepCopySections(source.sections());
    }

    @Nonnull
    public static KITHierarchyImpl.Builder builder()
    {
        return new KITHierarchyImpl.Builder();
    }

    @SuppressWarnings("ConstantConditions")
    @Nonnull
    public static KITHierarchyImpl.Builder builder(@Nonnull KITHierarchy instance)
    {
        return new KITHierarchyImpl.Builder(instance);
    }

    public KITHierarchyImpl applyDefaults()
    {
        return this;
    }

    public static class Builder
    {
        private final KITHierarchyImpl instance;

        public Builder()
        {
            instance = new KITHierarchyImpl();
        }

        public Builder(@Nonnull KITHierarchy source)
        {
            // Seeding goes through the deep-copying constructor, so building never changes the
            // source.
            instance = new KITHierarchyImpl(source);
        }

        public Builder sections(List<SectionExcerpt> value)
        {
            instance.setSections(value);
            return this;
        }

        @SuppressWarnings("ConstantConditions")
        public Builder addSectionsElement(@Nonnull SectionExcerpt value)
        {
            // Builds a new list on every call from the current one plus value. Adding therefore
            // works even when the current list is read-only, and it never alters a list the caller
            // passed to sections(). The cost is that each add copies the whole list.
            final List<SectionExcerpt> list = new ArrayList<SectionExcerpt>();
            if (instance.sections() != null) list.addAll(instance.sections());
            list.add(value);
            instance.setSections(list);
            return this;
        }

        @SuppressWarnings("ConstantConditions")
        @Nonnull
        public KITHierarchyImpl build()
        {
            // applyDefaults returns the builder's own instance, so every build() returns the same
            // object, and setter calls made afterwards change it.
            return instance.applyDefaults();
        }
    }
}
