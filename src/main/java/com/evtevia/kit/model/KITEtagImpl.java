/*
 * Mutable holder for one etag string that implements KITEtag. It offers a copy constructor,
 * newCopy and copyFrom for duplication, and a nested Builder that wraps one instance. Unlike the
 * environment config, etag carries no null marking, and validateNonnull has no field to check.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITEtagImpl implements KITEtag, SCRATCHMutableCopyable<KITEtag> {
    String etag;

    public KITEtagImpl(KITEtag original) {
        this();
        copyFrom(original);
    }

    public KITEtagImpl() {
    }

    @Override
    public String etag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact-class check means another KITEtag implementation holding the same etag is not
        // equal to this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        KITEtag that = (KITEtag) o;

        return etag() != null ? etag().equals(that.etag()) : that.etag() == null;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With one field, the fold reduces to the etag's own hash, or to 0 when etag is null.
        result = 31 * result + (etag() != null ? etag().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KITEtag{" +
                "etag=" + etag +
                "}";
    }

    @Nonnull
    public KITEtag validateNonnull() {
        // No field is added to the list, so it stays empty and this method returns this without
        // throwing.
        List<String> fields = new ArrayList<String>();

        if (!fields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: "
                    + SCRATCHStringUtils.join(fields, ", "));
        }
        return this;
    }

    @Override
    @Nonnull
    public KITEtagImpl newCopy() {
        return new KITEtagImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull KITEtag original) {
        // Overwrites etag even when original's is null.
        this.etag = original.etag();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITEtag original) {
        return new Builder(original);
    }

    public KITEtagImpl applyDefaults() {
        return this;
    }

    public static class Builder {
        private final KITEtagImpl instance;

        public Builder() {
            instance = new KITEtagImpl();
        }

        public Builder(@Nonnull KITEtag original) {
            instance = new KITEtagImpl(original);
        }

        public Builder etag(String etag) {
            instance.setEtag(etag);
            return this;
        }

        @Nonnull
        public KITEtagImpl build() {
            // Returns the builder's own instance, so a later etag call on the same builder changes
            // the already built object.
            return instance.applyDefaults();
        }
    }
}
