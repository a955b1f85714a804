/*
 * Mutable implementation of the credentials interface, with setters, a copy constructor and a
 * fluent Builder. The copy constructor and newCopy both run the no-arg constructor and then
 * copyFrom, which reads both values through the accessors of any implementation of the interface.
 * Builder fills one instance and returns it from build after applyDefaults, which here returns it
 * unchanged. equals and hashCode compare both fields and treat null as a value of its own.
 */
package com.evtevia.editions.protegezvous.model.authentication;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ProtegezVousAuthenticationCredentialsImpl
        implements ProtegezVousAuthenticationCredentials, SCRATCHMutableCopyable<ProtegezVousAuthenticationCredentials> {
    /**
     * Package-private and nullable: nothing in this class rejects a null email or password.
     */
    String email;
    String password;

    /**
     * Delegates to copyFrom, which calls other's accessors directly, so other must be non-null.
     */
    public ProtegezVousAuthenticationCredentialsImpl(final ProtegezVousAuthenticationCredentials other) {
        this();
        copyFrom(other);
    }

    @SuppressWarnings("unused")
    public ProtegezVousAuthenticationCredentialsImpl() {
    }

    @Override
    public String email() {
        return email;
    }

    @Override
    public String password() {
        return password;
    }

    @SuppressWarnings("unused")
    public void setEmail(String email) {
        this.email = email;
    }

    @SuppressWarnings("unused")
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean equals(final Object o) {
        // The getClass test means a subclass, or another class implementing the interface, is
        // never equal even with identical values; a null field matches only another null field.
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        final ProtegezVousAuthenticationCredentials that = (ProtegezVousAuthenticationCredentials) o;
        if (email() != null ? !email().equals(that.email()) : that.email() != null)
            return false;
        if (password() != null ? !password().equals(that.password()) : that.password() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 0 and folds each field as 31 * result + hash. With both fields null the result
        // is 0; with only email set it is 31 times the email's hash.
        int result = 0;
        result = 31 * result + (email() != null ? email().hashCode() : 0);
        result = 31 * result + (password() != null ? password().hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        return "ProtegezVousAuthenticationCredentials{" +
                "email=" + email +
                ", password=" + password +
                '}';
    }

    @Nonnull
    public ProtegezVousAuthenticationCredentials validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Nonnull
    @Override
    public ProtegezVousAuthenticationCredentialsImpl newCopy() {
        return new ProtegezVousAuthenticationCredentialsImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull ProtegezVousAuthenticationCredentials other) {
        email = other.email();
        password = other.password();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull ProtegezVousAuthenticationCredentials objectToCopy) {
        return new Builder(objectToCopy);
    }

    /**
     * Sets no defaults and returns this, so build and the mapper's toObject hand back the very
     * instance they filled.
     */
    public ProtegezVousAuthenticationCredentialsImpl applyDefaults() {
        return this;
    }

    @SuppressWarnings("unused")
    public static class Builder {
        private final ProtegezVousAuthenticationCredentialsImpl instance;

        public Builder() {
            instance = new ProtegezVousAuthenticationCredentialsImpl();
        }

        public Builder(@Nonnull ProtegezVousAuthenticationCredentials objectToCopy) {
            instance = new ProtegezVousAuthenticationCredentialsImpl(objectToCopy);
        }

        /**
         * Setters forward to the instance, accept null, and return this for chaining.
         */
        public Builder email(String email) {
            instance.setEmail(email);
            return this;
        }

        public Builder password(String password) {
            instance.setPassword(password);
            return this;
        }

        @Nonnull
        public ProtegezVousAuthenticationCredentialsImpl build() {
            return instance.applyDefaults();
        }
    }
}
