/*
 * Mutable value object that holds the three email-login strings, with setters, null-safe field
 * equality, hashing and a toString that prints every field. Instances are created empty, copied
 * from any implementation of the interface through copyFrom, or filled by the nested Builder,
 * whose build returns the very instance it filled. validateNonnull and applyDefaults change
 * nothing and return this, because no field is checked and none is given a default.
 */
package com.evtevia.editions.model.readers;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ReadersLoginByEmailBodyImpl implements ReadersLoginByEmailBody, SCRATCHMutableCopyable<ReadersLoginByEmailBody> {
    /**
     * Package-private fields, so code in this package can write them directly; any of them may be
     * null.
     */
    String email;

    String password;

    String clientKey;

    /**
     * Copies each field from source by reference; a null source throws NullPointerException inside
     * copyFrom.
     */
    public ReadersLoginByEmailBodyImpl(ReadersLoginByEmailBody source) {
        this();
        copyFrom(source);
    }

    @SuppressWarnings("WeakerAccess")
    public ReadersLoginByEmailBodyImpl() {
    }

    public String email() {
        return email;
    }

    public String password() {
        return password;
    }

    public String clientKey() {
        return clientKey;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass means only exact ReadersLoginByEmailBodyImpl instances can be equal,
        // which also guarantees the cast below succeeds.
        if (o == null || getClass() != o.getClass()) return false;

        ReadersLoginByEmailBody that = (ReadersLoginByEmailBody) o;

        // Two nulls count as equal, null against a value does not, and otherwise String.equals
        // decides.
        if (email() != null ? !email().equals(that.email()) : that.email() != null) return false;
        if (password() != null ? !password().equals(that.password()) : that.password() != null) return false;
        if (clientKey() != null ? !clientKey().equals(that.clientKey()) : that.clientKey() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields with 31 in the same order as equals, so equal objects hash equally.
        // With only password "b" (hash 98) set, result goes 0, then 98, then 3038.
        int result = 0;

        result = 31 * result + (email() != null ? email().hashCode() : 0);
        result = 31 * result + (password() != null ? password().hashCode() : 0);
        result = 31 * result + (clientKey() != null ? clientKey().hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("ReadersLoginByEmailBody").append("{");
        sb.append("email").append("=").append(email).append(", ");
        // The password appears as plain text in this output, and a null field prints as "null".
        sb.append("password").append("=").append(password).append(", ");
        sb.append("clientKey").append("=").append(clientKey);
        sb.append("}");

        return sb.toString();
    }

    @Nonnull
    public ReadersLoginByEmailBody validateNonnull() {
        // The list is never filled, so this never throws and simply returns this instance.
        final List<String> nullFields = new ArrayList<String>();

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    @Nonnull
    public ReadersLoginByEmailBodyImpl newCopy() {
        return new ReadersLoginByEmailBodyImpl(this);
    }

    /**
     * Replaces every field, including with nulls, so this object ends up equal to source; the
     * strings are shared, not duplicated.
     */
    public void copyFrom(@Nonnull ReadersLoginByEmailBody source) {
        this.email = source.email();
        this.password = source.password();
        this.clientKey = source.clientKey();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull ReadersLoginByEmailBody source) {
        return new Builder(source);
    }

    /**
     * Applies no defaults and returns this same instance to build.
     */
    @SuppressWarnings({
            "ConstantConditions"
    })
    public ReadersLoginByEmailBodyImpl applyDefaults() {

        return this;
    }

    /**
     * Chained setters write into one held instance; because build returns that instance without
     * copying, using the builder afterwards changes the object already built.
     */
    public static class Builder {
        private final ReadersLoginByEmailBodyImpl instance;

        @SuppressWarnings("WeakerAccess")
        public Builder() {
            instance = new ReadersLoginByEmailBodyImpl();
        }

        public Builder(@Nonnull ReadersLoginByEmailBody source) {
            instance = new ReadersLoginByEmailBodyImpl(source);
        }

        public Builder email(String value) {
            instance.setEmail(value);
            return this;
        }

        public Builder password(String value) {
            instance.setPassword(value);
            return this;
        }

        public Builder clientKey(String value) {
            instance.setClientKey(value);
            return this;
        }

        @Nonnull
        public ReadersLoginByEmailBodyImpl build() {
            return instance.applyDefaults();
        }
    }
}
