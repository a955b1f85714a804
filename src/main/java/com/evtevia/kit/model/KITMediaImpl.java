/*
 * Mutable KITMedia holding a nullable root section and an etag string, with value equality, deep
 * copying and a fluent Builder. The copy constructor, newCopy and a seeded Builder all use
 * copyFrom, which copies the root through SectionImpl and shares the etag string.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.evtevia.kit.model.section.Section;
import com.evtevia.kit.model.section.SectionImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KITMediaImpl extends KITMedia implements SCRATCHMutableCopyable<KITMedia>
{
    @Nullable
    Section rootSection;
    /**
     * No default; stays null until set.
     */
    String etag;

    @SuppressWarnings("CopyConstructorMissesField")
    public KITMediaImpl(KITMedia instance)
    {
        this();
        copyFrom(instance);
    }

    public KITMediaImpl() {}
    @Nullable
    public Section rootSection()
    {
        return rootSection;
    }

    public String etag()
    {
        return etag;
    }
    public void setRootSection(@Nullable Section rootSection)
    {
        this.rootSection = rootSection;
    }

    public void setEtag(String etag)
    {
        this.etag = etag;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Compares getClass(), so only an instance of exactly the same class can be equal.
        if (o == null || getClass() != o.getClass()) return false;

        final KITMedia that = (KITMedia) o;
        // Compares both fields null-safely through the accessors; two null roots count as equal.
        if (rootSection() != null ? !rootSection().equals(that.rootSection()) : that.rootSection() != null) return false;
        if (etag() != null ? !etag().equals(that.etag()) : that.etag() != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = 0;
        result = 31 * result + (rootSection() != null ? rootSection().hashCode() : 0);
        // For example, with both fields null the result is 0, and with only etag set it is
        // etag.hashCode(), since 31 × 0 adds nothing.
        result = 31 * result + (etag() != null ? etag().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "KITMedia{"
            + "rootSection=" + rootSection +
            ", etag=" + etag +
            '}';
    }

    @SuppressWarnings("Guava")
    @Nonnull
    public KITMedia validateNonnull()
    {
        final List<String> nullFields = new ArrayList<String>();
        // Nothing is added to nullFields, so the exception branch is not reached and the instance
        // is returned.
        if (!nullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Nonnull
    @Override
    public KITMediaImpl newCopy()
    {
        return new KITMediaImpl(this);
    }

    @SuppressWarnings({ "Guava", "ConstantConditions" })
    @Override
    public void copyFrom(@Nonnull KITMedia source)
    {
        // The root is copied into a new SectionImpl, so the copy does not share the source's root
        // object. The etag String is immutable, so sharing its reference is enough.
        rootSection = source.rootSection() == null ? null : new SectionImpl(source.rootSection());
        etag = source.etag();
    }

    @Nonnull
    public static KITMediaImpl.Builder builder()
    {
        return new KITMediaImpl.Builder();
    }

    @SuppressWarnings("ConstantConditions")
    @Nonnull
    public static KITMediaImpl.Builder builder(@Nonnull KITMedia instance)
    {
        return new KITMediaImpl.Builder(instance);
    }

    public KITMediaImpl applyDefaults()
    {
        return this;
    }

    public static class Builder
    {
        private final KITMediaImpl instance;

        public Builder()
        {
            instance = new KITMediaImpl();
        }

        public Builder(@Nonnull KITMedia source)
        {
            instance = new KITMediaImpl(source);
        }

        public Builder rootSection(@Nullable Section value)
        {
            // Stores the section by reference; only building from a source through copyFrom makes
            // a separate root.
            instance.setRootSection(value);
            return this;
        }

        public Builder etag(String value)
        {
            instance.setEtag(value);
            return this;
        }

        @SuppressWarnings("ConstantConditions")
        @Nonnull
        public KITMediaImpl build()
        {
            // Returns the builder's single instance, so setter calls made after build() change the
            // object already returned.
            return instance.applyDefaults();
        }
    }
}
