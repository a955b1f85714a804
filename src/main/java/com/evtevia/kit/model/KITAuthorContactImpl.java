/*
 * Mutable implementation of an author contact with two nullable String fields. It can be built
 * empty, by copying another contact, or through the nested Builder. copyFrom does the work for
 * both the copy constructor and newCopy, and build finishes with applyDefaults, which returns the
 * object unchanged.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITAuthorContactImpl implements KITAuthorContact, SCRATCHMutableCopyable<KITAuthorContact>
{
    /**
     * Delegates to the no-argument constructor, then copies both fields through the setters.
     * source must not be null, since copyFrom reads from it directly.
     */
    public KITAuthorContactImpl(KITAuthorContact source)
    {
        this();
        copyFrom(source);
    }

    public KITAuthorContactImpl()
    {

    }

    // KITAuthorContact support
    String name;

    @Override
    public String name()
    {
        return this.name;
    }

    public void setName(String value)
    {
        this.name = value;
    }
    // KITAuthorContact support
    String value;

    @Override
    public String value()
    {
        return this.value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    // Common overrides
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Comparing exact runtime classes means a subclass, or any other KITAuthorContact
        // implementation, is never equal to this one even when the fields match.
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        KITAuthorContact that = (KITAuthorContact) o;

        if (name() != null ? !name().equals(that.name()) : that.name() != null)
        {
            return false;
        }
        if (value() != null ? !value().equals(that.value()) : that.value() != null)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = 0;
        // Uses the standard 31-multiplier fold with null counted as 0. For example, name "a" (hash
        // 97) and a null value give (31*0+97)*31+0 = 3007, consistent with equals.
        result = 31 * result + (name() != null ? name().hashCode() : 0);
        result = 31 * result + (value() != null ? value().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("KITAuthorContact");
        sb.append("{name=").append(name);
        sb.append(", value=").append(value);
        sb.append('}');
        return sb.toString();
    }

    // Meta
    @Nonnull
    public KITAuthorContact validateNonnull()
    {
        // Nothing is ever added to this list, so the check below never fires and the method
        // returns this.
        List<String> nullFields = new ArrayList<String>();
        if (!nullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    // Meta SCRATCHCopyable
    @Override
    @Nonnull
    public KITAuthorContactImpl newCopy()
    {
        return new KITAuthorContactImpl(this);
    }

    /**
     * Overwrites both fields through the setters, nulls included. The source's name and value
     * accessors are each called once.
     */
    @Override
    public void copyFrom(@Nonnull KITAuthorContact source)
    {
        setName(source.name());
        setValue(source.value());
    }

    // Builder
    public static class Builder
    {
        /**
         * Every builder call writes straight into this one instance, and build returns it rather
         * than a copy. Calls made on the builder after build therefore still change the object
         * already returned.
         */
        private final KITAuthorContactImpl instance;

        public Builder()
        {
            this.instance = new KITAuthorContactImpl();
        }

        public Builder(@Nonnull KITAuthorContact source)
        {
            this.instance = new KITAuthorContactImpl(source);
        }

        public Builder name(String value)
        {
            instance.setName(value);
            return this;
        }

        public Builder value(String value)
        {
            instance.setValue(value);
            return this;
        }

        @Nonnull
        public KITAuthorContactImpl build()
        {
            return instance.applyDefaults();
        }
    }

    @Nonnull
    public static Builder builder()
    {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITAuthorContact source)
    {
        return new Builder(source);
    }

    // Defaults
    public KITAuthorContactImpl applyDefaults()
    {
        return this;
    }
}
