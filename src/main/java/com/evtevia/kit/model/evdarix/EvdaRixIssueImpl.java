/*
 * Mutable EvdaRixIssue holding a required mid and an optional date. The date never enters or
 * leaves the object by reference: setDate stores a copy and date() returns a fresh one, so callers
 * can't alter the stored value. equals, hashCode and copyFrom all read the date through date().
 * Instances come from the Builder, the copy constructor or EvdaRixIssueMapper, and only
 * validateNonnull checks that mid is set.
 */
package com.evtevia.kit.model.evdarix;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class EvdaRixIssueImpl implements EvdaRixIssue, SCRATCHMutableCopyable<EvdaRixIssue>
{
    /** Evdarix identifier of the issue => Identifiant Evdarix du n°*/
    @Nonnull
    String mid;

    /**
     * Private copy of the caller's Date; null means the issue has no date.
     */
    @Nullable
    Date date;

    public EvdaRixIssueImpl(EvdaRixIssue other)
    {
        this();
        copyFrom(other);
    }

	/*package*/ EvdaRixIssueImpl()
    {
    }

    @Override
    @Nonnull
    public String mid()
    {
        return mid;
    }

    @Override
    @Nullable
    public Date date()
    {
        // Copies on every call: two calls return equal Dates that are different objects, so
        // changing one leaves the field untouched.
        return date != null ? new Date(date.getTime()) : null;
    }

    public void setMid(@Nonnull String value)
    {
        mid = value;
    }

    public void setDate(@Nullable Date value)
    {
        // Copies the millisecond value so later changes to the caller's Date don't reach this
        // object.
        date = value != null ? new Date(value.getTime()) : null;
    }

    @Override public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EvdaRixIssue that = (EvdaRixIssue) o;

        if (mid() != null ? !mid().equals(that.mid()) : that.mid() != null) return false;
        // Date.equals compares millisecond values, so two issues match when mid and the time
        // agree.
        return date() != null ? date().equals(that.date()) : that.date() == null;
    }

    @Override public int hashCode()
    {
        int result = 0;
        result = 31 * result + (mid() != null ? mid().hashCode() : 0);
        result = 31 * result + (date() != null ? date().hashCode() : 0);
        return result;
    }

    @Override public String toString()
    {
        final StringBuilder sb = new StringBuilder("EvdaRixIssue{");
        sb.append("mid=").append(mid);
        sb.append(", date=").append(date);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Only mid is required; a null date passes.
     */
    @Nonnull public EvdaRixIssue validateNonnull()
    {
        List<String> nullNonnullFields = new ArrayList<>();
        if (mid() == null) {
            nullNonnullFields.add("mid");
        }
        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }
        return this;
    }

    @Override
    @Nonnull public EvdaRixIssueImpl newCopy()
    {
        return new EvdaRixIssueImpl(this);
    }

    @Override public void copyFrom(@Nonnull EvdaRixIssue other) {
        mid = other.mid();
        // Takes whatever other.date() returns without copying it again; an EvdaRixIssueImpl source
        // already returns a fresh Date.
        date = other.date();
    }

    @Nonnull public static Builder builder()
    {
        return new Builder();
    }

    @Nonnull public static Builder builder(@Nonnull EvdaRixIssue other)
    {
        return new Builder(other);
    }

    public EvdaRixIssueImpl applyDefaults()
    {
        return this;
    }

    @SCRATCHBuilderCheck({"mid"})
    public static class Builder
    {
        private final EvdaRixIssueImpl instance;

        public Builder()
        {
            instance = new EvdaRixIssueImpl();
        }

        public Builder(@Nonnull EvdaRixIssue other)
        {
            instance = new EvdaRixIssueImpl(other);
        }

        public Builder mid(@Nonnull String value)
        {
            instance.setMid(value);
            return this;
        }

        public Builder date(@Nullable Date value)
        {
            instance.setDate(value);
            return this;
        }

        @Nonnull
        public EvdaRixIssueImpl build()
        {
            // Returns the builder's own instance without calling validateNonnull, so a missing mid
            // is not reported here.
            instance.applyDefaults();
            return instance;
        }
    }

}
