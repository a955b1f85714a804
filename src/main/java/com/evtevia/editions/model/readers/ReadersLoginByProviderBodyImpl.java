/*
 * Mutable value object that holds the provider-login token and client key, with setters, null-safe
 * equality, hashing and a toString that prints both fields. Instances come from the empty
 * constructor, from copyFrom of any interface implementation, or from the nested Builder, whose
 * build returns the very instance it filled. validateNonnull and applyDefaults return this
 * unchanged, because no field is checked for null and none is given a default.
 */
package com.evtevia.editions.model.readers;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ReadersLoginByProviderBodyImpl implements ReadersLoginByProviderBody, SCRATCHMutableCopyable<ReadersLoginByProviderBody> {
    /**
     * Package-private fields that code in this package can assign directly; either may be null.
     */
    String token;

    String clientKey;

    /**
     * Copies both fields from source by reference; a null source throws NullPointerException
     * inside copyFrom.
     */
    public ReadersLoginByProviderBodyImpl(ReadersLoginByProviderBody source) {
        this();
        copyFrom(source);
    }

    @SuppressWarnings("WeakerAccess")
    public ReadersLoginByProviderBodyImpl() {
    }

    public String token() {
        return token;
    }

    public String clientKey() {
        return clientKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes means only exact ReadersLoginByProviderBodyImpl instances can be
        // equal, which guarantees the cast below succeeds.
        if (o == null || getClass() != o.getClass()) return false;

        ReadersLoginByProviderBody that = (ReadersLoginByProviderBody) o;

        // Each field matches when both are null or String.equals holds.
        if (token() != null ? !token().equals(that.token()) : that.token() != null) return false;
        if (clientKey() != null ? !clientKey().equals(that.clientKey()) : that.clientKey() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds token then clientKey with the multiplier 31, matching the order in equals. With
        // token "a" (hash 97) and clientKey null, result goes 97, then 3007.
        int result = 0;

        result = 31 * result + (token() != null ? token().hashCode() : 0);
        result = 31 * result + (clientKey() != null ? clientKey().hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("ReadersLoginByProviderBody").append("{");
        // The token is printed as is, and a null field prints as "null".
        sb.append("token").append("=").append(token).append(", ");
        sb.append("clientKey").append("=").append(clientKey);
        sb.append("}");

        return sb.toString();
    }

    @Nonnull
    public ReadersLoginByProviderBody validateNonnull() {
        // Nothing is ever added to this list, so the method never throws and returns this
        // instance.
        final List<String> nullFields = new ArrayList<String>();

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    @Nonnull
    public ReadersLoginByProviderBodyImpl newCopy() {
        return new ReadersLoginByProviderBodyImpl(this);
    }

    /**
     * Overwrites both fields, nulls included, so this object ends up equal to source.
     */
    public void copyFrom(@Nonnull ReadersLoginByProviderBody source) {
        this.token = source.token();
        this.clientKey = source.clientKey();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull ReadersLoginByProviderBody source) {
        return new Builder(source);
    }

    /**
     * Returns this unchanged, since neither field has a default.
     */
    @SuppressWarnings({
            "ConstantConditions"
    })
    public ReadersLoginByProviderBodyImpl applyDefaults() {

        return this;
    }

    /**
     * Chained setters fill one held instance, and build returns that same instance. Calls made on
     * the builder after build therefore change the object already returned.
     */
    public static class Builder {
        private final ReadersLoginByProviderBodyImpl instance;

        @SuppressWarnings("WeakerAccess")
        public Builder() {
            instance = new ReadersLoginByProviderBodyImpl();
        }

        /**
         * Starts from a copy of source, so later builder calls leave source unchanged.
         */
        public Builder(@Nonnull ReadersLoginByProviderBody source) {
            instance = new ReadersLoginByProviderBodyImpl(source);
        }

        public Builder token(String value) {
            instance.setToken(value);
            return this;
        }

        public Builder clientKey(String value) {
            instance.setClientKey(value);
            return this;
        }

        @Nonnull
        public ReadersLoginByProviderBodyImpl build() {
            return instance.applyDefaults();
        }
    }
}
