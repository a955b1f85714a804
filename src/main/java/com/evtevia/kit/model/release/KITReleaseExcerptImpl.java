/*
 * Mutable value class behind KITReleaseExcerpt, holding two optional dates, a required id and a
 * required Issue. Values arrive either through the Builder, which fills one hidden instance with
 * setters and returns it from build(), or through the copy constructor and copyFrom.
 * validateNonnull is the step that rejects a missing id or issue. Dates are copied on the way in
 * and on the way out, so no caller shares a Date with the object. equals, hashCode and toString
 * all cover the same four fields.
 */
package com.evtevia.kit.model.release;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.evtevia.kit.model.issue.Issue;
import com.evtevia.kit.model.issue.IssueImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class KITReleaseExcerptImpl implements KITReleaseExcerpt, SCRATCHMutableCopyable<KITReleaseExcerpt> {

    /**
     * Setters store a copy and getters return a copy, so changing a Date after passing it in or
     * reading it out leaves this field unchanged.
     */
    @Nullable
    Date startsAt;
    @Nullable
    Date endsAt;
    @Nonnull
    String id;
    @Nonnull
    Issue issue;

    /**
     * Creates an empty KITReleaseExcerptImpl
     */
    KITReleaseExcerptImpl() {}

    /**
     * Copy constructor
     */
    public KITReleaseExcerptImpl(KITReleaseExcerpt kitReleaseExcerpt) {
        // Starting from the empty constructor leaves every field null until copyFrom overwrites
        // all four.
        this();
        copyFrom(kitReleaseExcerpt);
    }

    @Nullable
    @Override
    public Date startsAt() {
        return startsAt != null ? new Date(startsAt.getTime()) : null;
    }

    @Nullable
    @Override
    public Date endsAt() {
        return endsAt != null ? new Date(endsAt.getTime()) : null;
    }

    @Nonnull
    @Override
    public String id() {
        return id;
    }

    @Nonnull
    @Override
    public Issue issue() {
        return issue;
    }

    public void setStartsAt(@Nullable Date startsAt) {
        this.startsAt = startsAt != null ? new Date(startsAt.getTime()) : null;
    }

    public void setEndsAt(@Nullable Date endsAt) {
        this.endsAt = endsAt != null ? new Date(endsAt.getTime()) : null;
    }

    public void setId(@Nonnull String id) {
        this.id = id;
    }

    public void setIssue(@Nonnull Issue issue) {
        this.issue = issue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means an excerpt never equals a KITReleaseImpl or any other
        // implementation of the interface, even when the values are the same.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        KITReleaseExcerpt that = (KITReleaseExcerpt) o;

        // Dates compare by their millisecond value through Date.equals, and the null checks let
        // two absent dates count as equal.
        if (startsAt() != null ? !startsAt().equals(that.startsAt()) : that.startsAt() != null) return false;
        if (endsAt() != null ? !endsAt().equals(that.endsAt()) : that.endsAt() != null) return false;
        if (id() != null ? !id().equals(that.id()) : that.id() != null) return false;
        return issue() != null ? issue().equals(that.issue()) : that.issue() == null;

    }

    @Override
    public int hashCode() {
        int result = 0;
        // Each step multiplies the running total by 31 before adding the next field's hash, and a
        // null field adds 0. For example, with only id set and hashing to h, the result is 31 * h,
        // because the issue step still multiplies once after it.
        result = 31 * result + (startsAt() != null ? startsAt().hashCode() : 0);
        result = 31 * result + (endsAt() != null ? endsAt().hashCode() : 0);
        result = 31 * result + (id() != null ? id().hashCode() : 0);
        result = 31 * result + (issue() != null ? issue().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KITReleaseExcerpt{" +
                "startsAt=" + startsAt +
                ", endsAt=" + endsAt +
                ", id=" + id +
                ", issue=" + issue +
                '}';
    }

    /**
     * Validates the non-null value fields.
     *
     * @return the validated instance
     */
    @Nonnull
    public KITReleaseExcerpt validateNonnull() {
        // Collects every missing required field before throwing, so an excerpt with neither id nor
        // issue reports both, as "Null nonnull fields: id, issue".
        List<String> nullFields = new ArrayList<String>();
        if (id() == null) {
            nullFields.add("id");
        }
        if (issue() == null) {
            nullFields.add("issue");
        }
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Nonnull
    @Override
    public KITReleaseExcerptImpl newCopy() {
        return new KITReleaseExcerptImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull KITReleaseExcerpt kitReleaseExcerpt) {
        // Reading through the source's getters means dates from another KITReleaseExcerptImpl
        // arrive as fresh copies.
        startsAt = kitReleaseExcerpt.startsAt();
        endsAt = kitReleaseExcerpt.endsAt();
        id = kitReleaseExcerpt.id();
        // The issue is rebuilt as a new IssueImpl from the source's issue so the copy holds its
        // own object. A null issue stays null rather than failing.
        issue = kitReleaseExcerpt.issue() != null ? new IssueImpl(kitReleaseExcerpt.issue()) : null;
    }


    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITReleaseExcerpt kitReleaseExcerpt) {
        return new Builder(kitReleaseExcerpt);
    }

    /**
     * Names the same two required fields that validateNonnull checks.
     */
    @SCRATCHBuilderCheck({"id", "issue"})
    public static class Builder {

        // Each builder owns one instance. Every setter call changes it in place and build()
        // returns that same object, so calls made after build() still change the built excerpt.
        private final KITReleaseExcerptImpl instance;

        public Builder() {
            instance = new KITReleaseExcerptImpl();
        }

        public Builder(@Nonnull KITReleaseExcerpt kitReleaseExcerpt) {
            instance = new KITReleaseExcerptImpl(kitReleaseExcerpt);
        }

        public Builder startsAt(@Nullable Date startsAt) {
            instance.setStartsAt(startsAt);
            return this;
        }

        public Builder endsAt(@Nullable Date endsAt) {
            instance.setEndsAt(endsAt);
            return this;
        }

        public Builder id(@Nonnull String id) {
            instance.setId(id);
            return this;
        }

        public Builder issue(@Nonnull Issue issue) {
            instance.setIssue(issue);
            return this;
        }

        @Nonnull
        public KITReleaseExcerptImpl build() {
            // Does not run validateNonnull; callers such as KITReleaseExcerptMapper call it after
            // build().
            return instance.applyDefaults();
        }
    }

    public KITReleaseExcerptImpl applyDefaults() {
        // Nothing is defaulted here; returning this lets build() chain through it.
        return this;
    }
}
