/*
 * Mutable implementation of the authentication info, with setters, a copy constructor and a fluent
 * Builder. Copying goes through copyFrom, which takes the int id as it is and rebuilds a non-null
 * summary as a new ProtegezVousAuthenticationInfoSummaryImpl, so a copy holds a summary object
 * separate from its source. Builder fills one instance, and build returns it after applyDefaults,
 * which changes nothing. equals and hashCode use both fields.
 */
package com.evtevia.editions.protegezvous.model.authentication;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ProtegezVousAuthenticationInfoImpl
        implements ProtegezVousAuthenticationInfo, SCRATCHMutableCopyable<ProtegezVousAuthenticationInfo> {
    /**
     * Primitive, so it is 0 until set, and an unset id cannot be told apart from an explicit 0.
     */
    int userId;
    /**
     * May be null; copyFrom, equals and hashCode each handle that case.
     */
    ProtegezVousAuthenticationInfoSummary customerSummary;

    public ProtegezVousAuthenticationInfoImpl(final ProtegezVousAuthenticationInfo other) {
        this();
        copyFrom(other);
    }

    @SuppressWarnings("unused")
    public ProtegezVousAuthenticationInfoImpl() {
    }

    @Override
    public int userId() {
        return userId;
    }

    @Override
    public ProtegezVousAuthenticationInfoSummary customerSummary() {
        return customerSummary;
    }

    @SuppressWarnings("unused")
    public void setUserId(int userId) {
        this.userId = userId;
    }

    @SuppressWarnings("unused")
    public void setCustomerSummary(ProtegezVousAuthenticationInfoSummary customerSummary) {
        this.customerSummary = customerSummary;
    }

    @Override
    public boolean equals(final Object o) {
        // The strict class check means no other implementation of the interface compares equal.
        // Summaries are compared through their own equals.
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        final ProtegezVousAuthenticationInfo that = (ProtegezVousAuthenticationInfo) o;
        if (userId() != that.userId())
            return false;
        if (customerSummary() != null ? !customerSummary().equals(that.customerSummary()) : that.customerSummary() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Example: userId 5 and no summary give 31 * 0 + 5 = 5, then 31 * 5 + 0 = 155. Large
        // values wrap as int arithmetic does.
        int result = 0;
        result = 31 * result + userId();
        result = 31 * result + (customerSummary() != null ? customerSummary().hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return "ProtegezVousAuthenticationInfo{" +
                "userId=" + userId +
                ", customerSummary=" + customerSummary +
                '}';
    }

    @Nonnull
    public ProtegezVousAuthenticationInfo validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Nonnull
    @Override
    public ProtegezVousAuthenticationInfoImpl newCopy() {
        return new ProtegezVousAuthenticationInfoImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull ProtegezVousAuthenticationInfo other) {
        userId = other.userId();
        // A null summary stays null. A non-null one is wrapped in a new summary object, so the
        // copy and the source never share the same summary reference.
        customerSummary = other.customerSummary() == null ? null : new ProtegezVousAuthenticationInfoSummaryImpl(other.customerSummary());
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull ProtegezVousAuthenticationInfo objectToCopy) {
        return new Builder(objectToCopy);
    }

    /**
     * Sets no defaults and returns this, so build and the mapper's toObject return the instance
     * they filled.
     */
    public ProtegezVousAuthenticationInfoImpl applyDefaults() {
        return this;
    }

    @SuppressWarnings("unused")
    public static class Builder {
        private final ProtegezVousAuthenticationInfoImpl instance;

        public Builder() {
            instance = new ProtegezVousAuthenticationInfoImpl();
        }

        public Builder(@Nonnull ProtegezVousAuthenticationInfo objectToCopy) {
            instance = new ProtegezVousAuthenticationInfoImpl(objectToCopy);
        }

        public Builder userId(int userId) {
            instance.setUserId(userId);
            return this;
        }

        /**
         * Stores the given summary reference as it is, unlike the copy constructor, which makes a
         * new summary object.
         */
        public Builder customerSummary(ProtegezVousAuthenticationInfoSummary customerSummary) {
            instance.setCustomerSummary(customerSummary);
            return this;
        }

        @Nonnull
        public ProtegezVousAuthenticationInfoImpl build() {
            return instance.applyDefaults();
        }
    }
}
