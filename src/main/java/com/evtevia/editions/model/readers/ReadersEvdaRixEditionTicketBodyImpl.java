/*
 * Holds the two ticket body strings in mutable fields that the setters, the Builder and copyFrom
 * write directly. Nothing checks for null until validateNonnull is called. build runs only
 * applyDefaults, which sets no field, so a built object can still carry nulls. equals, hashCode
 * and toString each read both fields, so a new field must be added to each of them and to
 * copyFrom.
 */
package com.evtevia.editions.model.readers;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHBuilderCheck;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ReadersEvdaRixEditionTicketBodyImpl implements ReadersEvdaRixEditionTicketBody, SCRATCHMutableCopyable<ReadersEvdaRixEditionTicketBody> {

    @Nonnull
    String organizationKey;

    @Nonnull
    String evdarixRequestBody;

    /**
     * Leaves both fields null; the mapper and the Builder fill them afterwards through the
     * setters.
     */
    ReadersEvdaRixEditionTicketBodyImpl() {
    }

    public ReadersEvdaRixEditionTicketBodyImpl(ReadersEvdaRixEditionTicketBody initialValues) {
        this();
        copyFrom(initialValues);
    }

    @Nonnull
    @Override
    public String organizationKey() {
        return organizationKey;
    }

    @Nonnull
    @Override
    public String evdarixRequestBody() {
        return evdarixRequestBody;
    }

    public void setOrganizationKey(@Nonnull String organizationKey) {
        this.organizationKey = organizationKey;
    }

    public void setEvdarixRequestBody(@Nonnull String evdarixRequestBody) {
        this.evdarixRequestBody = evdarixRequestBody;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means only an object of exactly this class can be equal, though its
        // fields are then read through the interface.
        if (o == null || getClass() != o.getClass()) return false;

        ReadersEvdaRixEditionTicketBody that = (ReadersEvdaRixEditionTicketBody) o;

        // Null-safe: two nulls match, while a null against a value does not.
        if (organizationKey() != null ? !organizationKey().equals(that.organizationKey()) : that.organizationKey() != null) return false;
        if (evdarixRequestBody() != null ? !evdarixRequestBody().equals(that.evdarixRequestBody()) : that.evdarixRequestBody() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Worked example: organizationKey "a" (hash 97) and a null body give 31 * 97 + 0 = 3007;
        // two null fields give 0.
        int result = 0;
        result = 31 * result + (organizationKey() != null ? organizationKey().hashCode() : 0);
        result = 31 * result + (evdarixRequestBody() != null ? evdarixRequestBody().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("ReadersEvdaRixEditionTicketBody{");
        result.append("organizationKey=").append(organizationKey);
        result.append(", evdarixRequestBody=").append(evdarixRequestBody);
        result.append("}");

        return result.toString();
    }

    @Nonnull
    public ReadersEvdaRixEditionTicketBody validateNonnull() {
        // Collects every null field before throwing, so the message names all of them, e.g. "Null
        // nonnull fields: organizationKey, evdarixRequestBody".
        List<String> missing = new ArrayList<>();
        if (organizationKey() == null) missing.add("organizationKey");
        if (evdarixRequestBody() == null) missing.add("evdarixRequestBody");
        if (!missing.isEmpty()) {
            throw new SCRATCHModelNullFieldException(
                "Null nonnull fields: " + SCRATCHStringUtils.join(missing, ", "));
        }
        // Returning this lets the call end a chain, as the mapper's toObject does.
        return this;
    }

    public ReadersEvdaRixEditionTicketBodyImpl applyDefaults() {
        // Neither field has a default, so the instance comes back unchanged.
        ReadersEvdaRixEditionTicketBodyImpl that = this;
        return that;
    }

    @Nonnull
    @Override
    public ReadersEvdaRixEditionTicketBodyImpl newCopy() {
        // Goes through copyFrom, so the copy shares the same String objects, which cannot change
        // in place.
        return new ReadersEvdaRixEditionTicketBodyImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull ReadersEvdaRixEditionTicketBody value) {
        // Null source fields are copied as null; no check happens here.
        this.organizationKey = value.organizationKey();
        this.evdarixRequestBody = value.evdarixRequestBody();
    }

    @Nonnull
    public static ReadersEvdaRixEditionTicketBodyImpl.Builder builder() {
        return new ReadersEvdaRixEditionTicketBodyImpl.Builder();
    }

    @Nonnull
    public static ReadersEvdaRixEditionTicketBodyImpl.Builder builder(@Nonnull ReadersEvdaRixEditionTicketBody initialValues) {
        return new ReadersEvdaRixEditionTicketBodyImpl.Builder(initialValues);
    }


    @SCRATCHBuilderCheck({"organizationKey", "evdarixRequestBody"})
    public static class Builder {
        // Every setter writes to this one instance and build returns it uncopied, so a setter
        // called after build changes the object already handed out.
        private final ReadersEvdaRixEditionTicketBodyImpl instance;

        public Builder() {
            instance = new ReadersEvdaRixEditionTicketBodyImpl();
        }

        public Builder(@Nonnull ReadersEvdaRixEditionTicketBody initialValues) {
            instance = new ReadersEvdaRixEditionTicketBodyImpl(initialValues);
        }

        public ReadersEvdaRixEditionTicketBodyImpl.Builder organizationKey(@Nonnull String organizationKey) {
            instance.setOrganizationKey(organizationKey);
            return this;
        }

        public ReadersEvdaRixEditionTicketBodyImpl.Builder evdarixRequestBody(@Nonnull String evdarixRequestBody) {
            instance.setEvdarixRequestBody(evdarixRequestBody);
            return this;
        }

        @Nonnull
        public ReadersEvdaRixEditionTicketBodyImpl build() {
            // No validateNonnull here, so a Builder used without both setters yields null fields.
            return instance.applyDefaults();
        }
    }
}
