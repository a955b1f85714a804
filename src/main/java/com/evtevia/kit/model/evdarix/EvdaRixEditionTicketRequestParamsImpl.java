/*
 * Mutable holder for edition-ticket request parameters: format, issue, lifetime, auth and
 * pointOfSale. Instances come from the Builder, the copy constructor or the JSON mapper, which all
 * fill fields through the setters or copyFrom. Nothing is checked until validateNonnull runs,
 * which reports the four required object fields. copyFrom gives a copy its own
 * EvdaRixRequestAuthParamImpl, and equals and hashCode both cover the same five fields.
 */
package com.evtevia.kit.model.evdarix;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class EvdaRixEditionTicketRequestParamsImpl implements EvdaRixEditionTicketRequestParams, SCRATCHMutableCopyable<EvdaRixEditionTicketRequestParams>
{
    @Nonnull
    EvdaRixRequestAuthParam auth;
    @Nonnull
    String pointOfSale;
    @Nonnull
    String format;
    @Nonnull
    String issue;
    /**
     * Primitive, so it reads 0 until set and can't be null; that is why validateNonnull and the
     * builder check leave it out.
     */
    int lifetime;

    /**
     * Runs the empty constructor, then copyFrom; other must be non-null, since copyFrom calls its
     * accessors straight away.
     */
    public EvdaRixEditionTicketRequestParamsImpl(EvdaRixEditionTicketRequestParams other)
    {
        this();
        copyFrom(other);
    }

	/*package*/ EvdaRixEditionTicketRequestParamsImpl()
    {
    }

    @Override
    @Nonnull
    public String format()
    {
        return format;
    }

    @Override
    @Nonnull
    public String issue()
    {
        return issue;
    }

    @Override
    public int lifetime()
    {
        return lifetime;
    }

    @Override
    @Nonnull
    public EvdaRixRequestAuthParam auth()
    {
        return auth;
    }

    @Override
    @Nonnull
    public String pointOfSale()
    {
        return pointOfSale;
    }

    public void setFormat(@Nonnull String value)
    {
        format = value;
    }

    public void setIssue(@Nonnull String value)
    {
        issue = value;
    }

    public void setLifetime(int value)
    {
        lifetime = value;
    }

    public void setAuth(@Nonnull EvdaRixRequestAuthParam value)
    {
        auth = value;
    }

    public void setPointOfSale(@Nonnull String value)
    {
        pointOfSale = value;
    }

    @Override public boolean equals(Object o)
    {
        if (this == o) return true;
        // Comparing getClass means a subclass, or another EvdaRixEditionTicketRequestParams
        // implementation, is never equal to this one, even with the same values.
        if (o == null || getClass() != o.getClass()) return false;

        EvdaRixEditionTicketRequestParams that = (EvdaRixEditionTicketRequestParams) o;

        if (format() != null ? !format().equals(that.format()) : that.format() != null) return false;
        if (issue() != null ? !issue().equals(that.issue()) : that.issue() != null) return false;
        if (lifetime() != that.lifetime()) return false;
        if (auth() != null ? !auth().equals(that.auth()) : that.auth() != null) return false;
        return pointOfSale() != null ? pointOfSale().equals(that.pointOfSale()) : that.pointOfSale() == null;
    }

    /**
     * Folds the same five fields in the same order as equals, so equal objects hash alike.
     * Example: with only lifetime set to 5, the running value goes 0, 0, 5, 155, then 4805.
     */
    @Override public int hashCode()
    {
        int result = 0;
        result = 31 * result + (format() != null ? format().hashCode() : 0);
        result = 31 * result + (issue() != null ? issue().hashCode() : 0);
        result = 31 * result + lifetime();
        result = 31 * result + (auth() != null ? auth().hashCode() : 0);
        result = 31 * result + (pointOfSale() != null ? pointOfSale().hashCode() : 0);
        return result;
    }

    @Override public String toString()
    {
        final StringBuilder sb = new StringBuilder("EvdaRixEditionTicketRequestParams{");
        sb.append("format=").append(format);
        sb.append(", issue=").append(issue);
        sb.append(", lifetime=").append(lifetime);
        sb.append(", auth=").append(auth);
        sb.append(", pointOfSale=").append(pointOfSale);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Collects every missing field before throwing, so one SCRATCHModelNullFieldException names
     * all of them in checking order, for example format and auth together. Returns this so a
     * caller can chain it after building.
     */
    @Nonnull public EvdaRixEditionTicketRequestParams validateNonnull()
    {
        List<String> nullNonnullFields = new ArrayList<>();
        if (format() == null) {
            nullNonnullFields.add("format");
        }
        if (issue() == null) {
            nullNonnullFields.add("issue");
        }
        if (auth() == null) {
            nullNonnullFields.add("auth");
        }
        if (pointOfSale() == null) {
            nullNonnullFields.add("pointOfSale");
        }
        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }
        return this;
    }

    /**
     * Goes through the copy constructor, so the copy holds a new auth object and shares only
     * immutable Strings.
     */
    @Override
    @Nonnull public EvdaRixEditionTicketRequestParamsImpl newCopy()
    {
        return new EvdaRixEditionTicketRequestParamsImpl(this);
    }

    @Override public void copyFrom(@Nonnull EvdaRixEditionTicketRequestParams other) {
        // Strings and the int are taken as they are; String is immutable, so sharing them doesn't
        // tie the two objects together.
        format = other.format();
        issue = other.issue();
        lifetime = other.lifetime();
        // Builds a new EvdaRixRequestAuthParamImpl so later edits to this copy's auth don't reach
        // the source. A null auth stays null.
        auth = other.auth() != null ? new EvdaRixRequestAuthParamImpl(other.auth()) : null;
        pointOfSale = other.pointOfSale();
    }

    @Nonnull public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Starts from a copy of other, so builder calls never change other.
     */
    @Nonnull public static Builder builder(@Nonnull EvdaRixEditionTicketRequestParams other)
    {
        return new Builder(other);
    }

    /**
     * Leaves every field as it is and returns this; build and the mapper's toObject both call it
     * before the object is used.
     */
    public EvdaRixEditionTicketRequestParamsImpl applyDefaults()
    {
        return this;
    }

    /**
     * Lists the same four required names that validateNonnull checks; lifetime isn't among them.
     */
    @SCRATCHBuilderCheck({"format", "issue", "auth", "pointOfSale"})
    public static class Builder
    {
        private final EvdaRixEditionTicketRequestParamsImpl instance;

        public Builder()
        {
            instance = new EvdaRixEditionTicketRequestParamsImpl();
        }

        public Builder(@Nonnull EvdaRixEditionTicketRequestParams other)
        {
            instance = new EvdaRixEditionTicketRequestParamsImpl(other);
        }

        public Builder format(@Nonnull String value)
        {
            instance.setFormat(value);
            return this;
        }

        public Builder issue(@Nonnull String value)
        {
            instance.setIssue(value);
            return this;
        }

        public Builder lifetime(int value)
        {
            instance.setLifetime(value);
            return this;
        }

        public Builder auth(@Nonnull EvdaRixRequestAuthParam value)
        {
            instance.setAuth(value);
            return this;
        }

        public Builder pointOfSale(@Nonnull String value)
        {
            instance.setPointOfSale(value);
            return this;
        }

        @Nonnull
        public EvdaRixEditionTicketRequestParamsImpl build()
        {
            // build runs applyDefaults but not validateNonnull, and returns the builder's own
            // instance: calling build twice gives the same object, and later builder calls still
            // change it.
            instance.applyDefaults();
            return instance;
        }
    }

}
