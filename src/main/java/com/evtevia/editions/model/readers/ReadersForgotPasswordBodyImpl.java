/*
 * Mutable value object that holds the three forgot-password strings, with setters, field-by-field
 * equality, hashing and a readable toString. An instance can be created empty, copied from any
 * implementation of the interface through copyFrom, or assembled by the nested Builder, which
 * fills one instance and returns that same instance from build. validateNonnull and applyDefaults
 * both return the instance unchanged, because no field is checked for null and none is given a
 * default.
 */
package com.evtevia.editions.model.readers;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ReadersForgotPasswordBodyImpl implements ReadersForgotPasswordBody, SCRATCHMutableCopyable<ReadersForgotPasswordBody> {
    /**
     * The fields are package-private, so other classes in this package can assign them without the
     * setters; any of them may be null.
     */
    String email;

    String clientKey;

    String organizationKey;

    /**
     * Copy constructor that takes each field from source by reference; a null source throws
     * NullPointerException inside copyFrom.
     */
    public ReadersForgotPasswordBodyImpl(ReadersForgotPasswordBody source) {
        this();
        copyFrom(source);
    }

    @SuppressWarnings("WeakerAccess")
    public ReadersForgotPasswordBodyImpl() {
    }

    public String email() {
        return email;
    }

    public String clientKey() {
        return clientKey;
    }

    public String organizationKey() {
        return organizationKey;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setOrganizationKey(String organizationKey) {
        this.organizationKey = organizationKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass means a subclass, or any other implementation of the interface,
        // never equals this one even when it holds the same three strings; it also guarantees the
        // cast below succeeds.
        if (o == null || getClass() != o.getClass()) return false;

        ReadersForgotPasswordBody that = (ReadersForgotPasswordBody) o;

        // Each field is compared in a null-safe way: two nulls match, a null against a value does
        // not, and otherwise String.equals decides.
        if (email() != null ? !email().equals(that.email()) : that.email() != null) return false;
        if (clientKey() != null ? !clientKey().equals(that.clientKey()) : that.clientKey() != null) return false;
        if (organizationKey() != null ? !organizationKey().equals(that.organizationKey()) : that.organizationKey() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields with the multiplier 31, in the same order equals uses, so equal objects
        // hash equally and int overflow just wraps. With email "a" (hash 97) and the other fields
        // null, result goes 97, then 3007, then 93217.
        int result = 0;

        result = 31 * result + (email() != null ? email().hashCode() : 0);
        result = 31 * result + (clientKey() != null ? clientKey().hashCode() : 0);
        result = 31 * result + (organizationKey() != null ? organizationKey().hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("ReadersForgotPasswordBody").append("{");
        // StringBuilder prints a null field as "null"; with only email "a" set the output is
        // ReadersForgotPasswordBody{email=a, clientKey=null, organizationKey=null}.
        sb.append("email").append("=").append(email).append(", ");
        sb.append("clientKey").append("=").append(clientKey).append(", ");
        sb.append("organizationKey").append("=").append(organizationKey);
        sb.append("}");

        return sb.toString();
    }

    @Nonnull
    public ReadersForgotPasswordBody validateNonnull() {
        // Nothing is ever added to this list, so the check below never throws and the method
        // returns this instance unchanged.
        final List<String> nullFields = new ArrayList<String>();

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    @Nonnull
    public ReadersForgotPasswordBodyImpl newCopy() {
        return new ReadersForgotPasswordBodyImpl(this);
    }

    /**
     * Overwrites all three fields, nulls included, so afterwards this object equals source; the
     * String references are shared rather than duplicated.
     */
    public void copyFrom(@Nonnull ReadersForgotPasswordBody source) {
        this.email = source.email();
        this.clientKey = source.clientKey();
        this.organizationKey = source.organizationKey();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull ReadersForgotPasswordBody source) {
        return new Builder(source);
    }

    /**
     * Assigns nothing and returns this same instance, so build yields exactly what the builder's
     * setters stored.
     */
    @SuppressWarnings({
            "ConstantConditions"
    })
    public ReadersForgotPasswordBodyImpl applyDefaults() {

        return this;
    }

    /**
     * Each field method returns the builder so calls can be chained. build hands back the instance
     * the builder holds, not a copy, so calls made on the builder after build still change the
     * object already returned.
     */
    public static class Builder {
        private final ReadersForgotPasswordBodyImpl instance;

        @SuppressWarnings("WeakerAccess")
        public Builder() {
            instance = new ReadersForgotPasswordBodyImpl();
        }

        public Builder(@Nonnull ReadersForgotPasswordBody source) {
            // Starts from a copy of source, so later builder calls leave source untouched.
            instance = new ReadersForgotPasswordBodyImpl(source);
        }

        public Builder email(String value) {
            instance.setEmail(value);
            return this;
        }

        public Builder clientKey(String value) {
            instance.setClientKey(value);
            return this;
        }

        public Builder organizationKey(String value) {
            instance.setOrganizationKey(value);
            return this;
        }

        @Nonnull
        public ReadersForgotPasswordBodyImpl build() {
            return instance.applyDefaults();
        }
    }
}
