/*
 * Mutable value object behind LeDevoirAuthenticationInfo, holding an email and a token that can be
 * set directly, copied from any implementation, or assembled through the nested Builder. Equality
 * and hashing compare both fields, with null treated as a value, and equals also requires the
 * exact same runtime class. Builder writes straight into one instance and build returns that
 * instance, so builder calls made after build still change the returned object.
 */
package com.evtevia.editions.ledevoir;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class LeDevoirAuthenticationInfoImpl implements LeDevoirAuthenticationInfo, SCRATCHMutableCopyable<LeDevoirAuthenticationInfo> {

    String email;
    String token;

    /**
     * Copy constructor; it reads the fields through the interface accessors, so any implementation
     * can be the source.
     */
    public LeDevoirAuthenticationInfoImpl(LeDevoirAuthenticationInfo original) {
        this();
        copyFrom(original);
    }

    public LeDevoirAuthenticationInfoImpl() {}

    public String email() {
        return this.email;
    }

    public String token() {
        return this.token;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means another LeDevoirAuthenticationInfo
        // implementation with equal fields is never equal to this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LeDevoirAuthenticationInfo that = (LeDevoirAuthenticationInfo) o;

        if (email() != null ? !email().equals(that.email()) : that.email() != null) {
            return false;
        }
        if (token() != null ? !token().equals(that.token()) : that.token() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Starting from 0, the hash is 0 when both fields are null, and with only a token set the
        // result is just token.hashCode().
        result = 31 * result + (email() != null ? email().hashCode() : 0);
        result = 31 * result + (token() != null ? token().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LeDevoirAuthenticationInfo{" + "email=" + email + ", token=" + token + "}";
    }

    @Nonnull
    public LeDevoirAuthenticationInfo validateNonnull() {
        // Neither field is checked, so nullFields stays empty and this is returned as is.
        List<String> nullFields = new ArrayList<String>();

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    @Nonnull
    @Override
    public LeDevoirAuthenticationInfoImpl newCopy() {
        // Returns a separate instance; since String is immutable and setters replace references,
        // later changes to either object do not reach the other.
        return new LeDevoirAuthenticationInfoImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull LeDevoirAuthenticationInfo original) {
        email = original.email();
        token = original.token();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(
        @Nonnull LeDevoirAuthenticationInfo original
    ) {
        return new Builder(original);
    }

    /**
     * Assigns nothing, so both fields keep whatever was set, including null.
     */
    public LeDevoirAuthenticationInfoImpl applyDefaults() {
        return this;
    }

    public static class Builder {

        /**
         * The single instance that every builder method mutates and build returns.
         */
        private final LeDevoirAuthenticationInfoImpl instance;

        public Builder() {
            instance = new LeDevoirAuthenticationInfoImpl();
        }

        public Builder(@Nonnull LeDevoirAuthenticationInfo original) {
            instance = new LeDevoirAuthenticationInfoImpl(original);
        }

        public Builder email(String email) {
            instance.setEmail(email);
            return this;
        }

        public Builder token(String token) {
            instance.setToken(token);
            return this;
        }

        @Nonnull
        public LeDevoirAuthenticationInfoImpl build() {
            return instance.applyDefaults();
        }
    }

}
