/*
 * Mutable implementation of the V2 analytics payload, with one nullable field per interface
 * accessor, plain setters, a copy constructor and copyFrom. Instances are usually made through the
 * nested Builder, which writes into a single instance and returns that same object from build()
 * after applyDefaults(). equals and hashCode compare all nine fields with null-safe checks, and
 * toString lists them in declaration order. No field is required, so a payload with every field
 * null is valid.
 */
package com.evtevia.kit.analytics;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class EvteviaAnalyticsV2PayloadImpl implements
        EvteviaAnalyticsV2Payload,
        SCRATCHMutableCopyable<EvteviaAnalyticsV2Payload> {
    /**
     * Package-private, so code in this package can set the fields without the setters; every field
     * may be null.
     */
    @Nullable
    String organizationId;
    @Nullable
    String mediaId;
    @Nullable
    String anonymousId;
    @Nullable
    String issueId;
    @Nullable
    String sectionId;
    @Nullable
    String contentId;
    @Nullable
    String contentTags;
    @Nullable
    String readerId;
    @Nullable
    String readerTags;

    /**
     * Starts from the no-arg constructor and then copies all nine values from the source; the
     * result is independent of the source object, though the strings themselves are shared.
     */
    public EvteviaAnalyticsV2PayloadImpl(EvteviaAnalyticsV2Payload copy) {
        this();

        copyFrom(copy);
    }

    public EvteviaAnalyticsV2PayloadImpl() {
        super();
    }

    @Override
    @Nullable
    public String organizationId() {
        return organizationId;
    }

    @Override
    @Nullable
    public String mediaId() {
        return mediaId;
    }

    @Override
    @Nullable
    public String anonymousId() {
        return anonymousId;
    }

    @Override
    @Nullable
    public String issueId() {
        return issueId;
    }

    @Override
    @Nullable
    public String sectionId() {
        return sectionId;
    }

    @Override
    @Nullable
    public String contentId() {
        return contentId;
    }

    @Override
    @Nullable
    public String contentTags() {
        return contentTags;
    }

    @Override
    @Nullable
    public String readerId() {
        return readerId;
    }

    @Override
    @Nullable
    public String readerTags() {
        return readerTags;
    }

    public void setOrganizationId(@Nullable final String organizationId) {
        this.organizationId = organizationId;
    }

    public void setMediaId(@Nullable final String mediaId) {
        this.mediaId = mediaId;
    }

    public void setAnonymousId(@Nullable final String anonymousId) {
        this.anonymousId = anonymousId;
    }

    public void setIssueId(@Nullable final String issueId) {
        this.issueId = issueId;
    }

    public void setSectionId(@Nullable final String sectionId) {
        this.sectionId = sectionId;
    }

    public void setContentId(@Nullable final String contentId) {
        this.contentId = contentId;
    }

    public void setContentTags(@Nullable final String contentTags) {
        this.contentTags = contentTags;
    }

    public void setReaderId(@Nullable final String readerId) {
        this.readerId = readerId;
    }

    public void setReaderTags(@Nullable final String readerTags) {
        this.readerTags = readerTags;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only an instance of exactly this class can be equal. Another EvteviaAnalyticsV2Payload
        // implementation with the same values is not.
        if (o == null || getClass() != o.getClass()) return false;

        EvteviaAnalyticsV2Payload that = (EvteviaAnalyticsV2Payload) o;

        // Each field is compared through its accessor: two nulls match, and a null against a
        // non-null does not.
        if (organizationId() != null ? !organizationId().equals(that.organizationId()) : that.organizationId() != null)
            return false;
        if (mediaId() != null ? !mediaId().equals(that.mediaId()) : that.mediaId() != null) return false;
        if (anonymousId() != null ? !anonymousId().equals(that.anonymousId()) : that.anonymousId() != null)
            return false;
        if (issueId() != null ? !issueId().equals(that.issueId()) : that.issueId() != null) return false;
        if (sectionId() != null ? !sectionId().equals(that.sectionId()) : that.sectionId() != null) return false;
        if (contentId() != null ? !contentId().equals(that.contentId()) : that.contentId() != null) return false;
        if (contentTags() != null ? !contentTags().equals(that.contentTags()) : that.contentTags() != null)
            return false;
        if (readerId() != null ? !readerId().equals(that.readerId()) : that.readerId() != null) return false;
        if (readerTags() != null ? !readerTags().equals(that.readerTags()) : that.readerTags() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        // Standard 31-multiplier combination in field order, with null counted as 0. With every
        // field null the result is 0; with only readerTags set to "a" it is "a".hashCode() = 97.
        // Earlier fields are multiplied by 31 up to eight times, so the int can overflow and wrap,
        // which is acceptable for a hash.
        result = (organizationId() != null ? organizationId().hashCode() : 0);
        result = 31 * result + (mediaId() != null ? mediaId().hashCode() : 0);
        result = 31 * result + (anonymousId() != null ? anonymousId().hashCode() : 0);
        result = 31 * result + (issueId() != null ? issueId().hashCode() : 0);
        result = 31 * result + (sectionId() != null ? sectionId().hashCode() : 0);
        result = 31 * result + (contentId() != null ? contentId().hashCode() : 0);
        result = 31 * result + (contentTags() != null ? contentTags().hashCode() : 0);
        result = 31 * result + (readerId() != null ? readerId().hashCode() : 0);
        result = 31 * result + (readerTags() != null ? readerTags().hashCode() : 0);

        return result;
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Null fields are printed as "null", so the output always has all nine entries.
        sb.append("EvteviaAnalyticsV2Payload{");
        sb.append("organizationId=").append(organizationId);
        sb.append(", mediaId=").append(mediaId);
        sb.append(", anonymousId=").append(anonymousId);
        sb.append(", issueId=").append(issueId);
        sb.append(", sectionId=").append(sectionId);
        sb.append(", contentId=").append(contentId);
        sb.append(", contentTags=").append(contentTags);
        sb.append(", readerId=").append(readerId);
        sb.append(", readerTags=").append(readerTags);
        sb.append('}');

        return sb.toString();
    }

    @Nonnull
    public EvteviaAnalyticsV2Payload validateNonnull() {
        // No field of this class is declared nonnull, so the list is never filled and the method
        // always returns this without throwing.
        final List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    @Override
    @Nonnull
    public EvteviaAnalyticsV2PayloadImpl newCopy() {
        // Goes through the copy constructor, so later changes to either object do not affect the
        // other.
        return new EvteviaAnalyticsV2PayloadImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull EvteviaAnalyticsV2Payload copy) {
        // Overwrites all nine fields, including with nulls from the source, so no value from
        // before the copy survives.
        organizationId = copy.organizationId();
        mediaId = copy.mediaId();
        anonymousId = copy.anonymousId();
        issueId = copy.issueId();
        sectionId = copy.sectionId();
        contentId = copy.contentId();
        contentTags = copy.contentTags();
        readerId = copy.readerId();
        readerTags = copy.readerTags();
    }


    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull final EvteviaAnalyticsV2Payload copy) {
        return new Builder(copy);
    }

    /**
     * Each setter writes straight into the one wrapped instance. Because build() returns that same
     * instance, calling setters on the builder after build() also changes the object already
     * returned.
     */
    public static class Builder {
        private final EvteviaAnalyticsV2PayloadImpl instance;

        public Builder() {
            instance = new EvteviaAnalyticsV2PayloadImpl();
        }

        /**
         * Starts the builder from a copy of an existing payload so selected fields can be
         * overridden.
         */
        public Builder(@Nonnull final EvteviaAnalyticsV2Payload copy) {
            instance = new EvteviaAnalyticsV2PayloadImpl(copy);
        }

        public Builder organizationId(@Nullable String organizationId) {
            instance.setOrganizationId(organizationId);

            return this;
        }
        public Builder mediaId(@Nullable String mediaId) {
            instance.setMediaId(mediaId);

            return this;
        }
        public Builder anonymousId(@Nullable String anonymousId) {
            instance.setAnonymousId(anonymousId);

            return this;
        }
        public Builder issueId(@Nullable String issueId) {
            instance.setIssueId(issueId);

            return this;
        }
        public Builder sectionId(@Nullable String sectionId) {
            instance.setSectionId(sectionId);

            return this;
        }
        public Builder contentId(@Nullable String contentId) {
            instance.setContentId(contentId);

            return this;
        }
        public Builder contentTags(@Nullable String contentTags) {
            instance.setContentTags(contentTags);

            return this;
        }
        public Builder readerId(@Nullable String readerId) {
            instance.setReaderId(readerId);

            return this;
        }
        public Builder readerTags(@Nullable String readerTags) {
            instance.setReaderTags(readerTags);

            return this;
        }

        @Nonnull
        public EvteviaAnalyticsV2PayloadImpl build() {
            return instance
                    .applyDefaults();
        }
    }

    /**
     * Sets no defaults and returns this unchanged, so every field keeps the value given to the
     * builder, or null if none was given.
     */
    public EvteviaAnalyticsV2PayloadImpl applyDefaults() {

        return this;
    }

}
