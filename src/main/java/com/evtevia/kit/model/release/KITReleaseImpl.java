/*
 * Mutable value class behind KITRelease, holding the same dates, id and Issue as
 * KITReleaseExcerptImpl plus an etag string. Values are filled through the Builder, whose build()
 * returns its single instance, or through the copy constructor and copyFrom. validateNonnull
 * rejects a missing id or issue but not a missing etag. Dates are copied in both directions.
 * equals, hashCode and toString all include the etag, so two releases with the same content but
 * different etags are not equal.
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

/**
 * Represents a KIT release
 */
public class KITReleaseImpl implements KITRelease, SCRATCHMutableCopyable<KITRelease> {

    /**
     * Has no nullness annotation and is not checked by validateNonnull, so a release with a null
     * etag is accepted.
     */
    String etag;
    /**
     * Setters store a copy and getters return one, so a Date changed by a caller after setting or
     * reading it does not change this release.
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
     * Creates an empty KITReleaseImpl
     */
    KITReleaseImpl() {}

    /**
     * Copy constructor
     */
    public KITReleaseImpl(KITRelease kitRelease) {
        // Fields stay null until copyFrom overwrites all five from the source.
        this();
        copyFrom(kitRelease);
    }

    @Override
    public String etag() {
        return etag;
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

    public void setEtag(String etag) {
        this.etag = etag;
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
        // Requires an exact class match, so a KITReleaseImpl never equals a KITReleaseExcerptImpl,
        // even with identical dates, id and issue.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        KITRelease that = (KITRelease) o;

        // The etag is compared first, and two null etags count as equal.
        if (etag() != null ? !etag().equals(that.etag()) : that.etag() != null) return false;
        if (startsAt() != null ? !startsAt().equals(that.startsAt()) : that.startsAt() != null) return false;
        if (endsAt() != null ? !endsAt().equals(that.endsAt()) : that.endsAt() != null) return false;
        if (id() != null ? !id().equals(that.id()) : that.id() != null) return false;
        return issue() != null ? issue().equals(that.issue()) : that.issue() == null;

    }

    @Override
    public int hashCode() {
        int result = 0;
        // The running total is multiplied by 31 before each field's hash is added, with null
        // counting as 0. For example, with only etag (hash e) and id (hash h) set, the result is
        // 923521 * e + 31 * h, wrapping on int overflow.
        result = 31 * result + (etag() != null ? etag().hashCode() : 0);
        result = 31 * result + (startsAt() != null ? startsAt().hashCode() : 0);
        result = 31 * result + (endsAt() != null ? endsAt().hashCode() : 0);
        result = 31 * result + (id() != null ? id().hashCode() : 0);
        result = 31 * result + (issue() != null ? issue().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KITRelease{" +
                "etag=" + etag +
                ", startsAt=" + startsAt +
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
    public KITRelease validateNonnull() {
        // Only id and issue are required, and all missing ones are listed together, for example
        // "Null nonnull fields: id, issue".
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
    public KITReleaseImpl newCopy() {
        return new KITReleaseImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull KITRelease kitRelease) {
        etag = kitRelease.etag();
        // Read through the source's getters, which in this class already return Date copies.
        startsAt = kitRelease.startsAt();
        endsAt = kitRelease.endsAt();
        id = kitRelease.id();
        // The issue is rebuilt as a new IssueImpl so the copy doesn't share it with the source; a
        // null issue stays null.
        issue = kitRelease.issue() != null ? new IssueImpl(kitRelease.issue()) : null;
    }


    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITRelease kitRelease) {
        return new Builder(kitRelease);
    }

    /**
     * Lists the same two fields that validateNonnull requires; etag is not among them.
     */
    @SCRATCHBuilderCheck({"id", "issue"})
    public static class Builder {

        // Every builder call mutates this one instance and build() hands back the same object, so
        // later builder calls still change it.
        private final KITReleaseImpl instance;

        public Builder() {
            instance = new KITReleaseImpl();
        }

        public Builder(@Nonnull KITRelease kitRelease) {
            instance = new KITReleaseImpl(kitRelease);
        }

        public Builder etag(String etag) {
            instance.setEtag(etag);
            return this;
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
        public KITReleaseImpl build() {
            // No validation happens here; call validateNonnull on the result when id and issue
            // must be present.
            return instance.applyDefaults();
        }
    }

    public KITReleaseImpl applyDefaults() {
        // No defaults exist; returning this keeps build() a single expression.
        return this;
    }
}
