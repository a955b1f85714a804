/*
 * Mutable value object for the token request body, implementing the read-only interface plus
 * SCRATCHMutableCopyable. Values enter through setters, the Builder, copyFrom or
 * GoogleAccessTokenRequestBodyMapper.toObject. equals and hashCode compare all four strings and
 * treat null as a value. The Builder writes straight into one instance, and build returns that
 * same instance after applyDefaults, which returns it unchanged.
 */
package com.evtevia.kit.google;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class GoogleAccessTokenRequestBodyImpl implements GoogleAccessTokenRequestBody, SCRATCHMutableCopyable<GoogleAccessTokenRequestBody> {
    /**
     * Package-private fields with no null checks; any of the four may stay null.
     */
    String grantType;
    String clientId;
    String clientSecret;
    String refreshToken;

    /**
     * Copies all four values from inner; inner must be non-null, since copyFrom calls its
     * accessors.
     */
    public GoogleAccessTokenRequestBodyImpl(GoogleAccessTokenRequestBody inner) {
        this();
        copyFrom(inner);
    }

    public GoogleAccessTokenRequestBodyImpl() {
        
    }

    @Override
    public String toString() {
        return "GoogleAccessTokenRequestBody{"
               +"grantType" + "=" + this.grantType + ", "
               +"clientId" + "=" + this.clientId + ", "
               +"clientSecret" + "=" + this.clientSecret + ", "
               +"refreshToken" + "=" + this.refreshToken
               +"}";
    }

    @Override
    public String grantType() {
        return this.grantType;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    @Override
    public String clientId() {
        return this.clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public String clientSecret() {
        return this.clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    @Override
    public String refreshToken() {
        return this.refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass rather than instanceof means a subclass instance never equals a plain
        // GoogleAccessTokenRequestBodyImpl, even with equal fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        GoogleAccessTokenRequestBody that = (GoogleAccessTokenRequestBody) obj;
        // Each field check treats two nulls as equal and null versus non-null as different.
        if (this.grantType() != null ? !this.grantType().equals(that.grantType()) : that.grantType() != null) {
            return false;
        }
        if (this.clientId() != null ? !this.clientId().equals(that.clientId()) : that.clientId() != null) {
            return false;
        }
        if (this.clientSecret() != null ? !this.clientSecret().equals(that.clientSecret()) : that.clientSecret() != null) {
            return false;
        }
        if (this.refreshToken() != null ? !this.refreshToken().equals(that.refreshToken()) : that.refreshToken() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 31-multiplier hash over the four fields in declaration order, with null counting as 0;
        // e.g. all fields null gives 0. It agrees with equals because both use the same four
        // fields.
        int hash = 0;
        hash = 31 * hash + (this.grantType() != null ? this.grantType().hashCode() : 0);
        hash = 31 * hash + (this.clientId() != null ? this.clientId().hashCode() : 0);
        hash = 31 * hash + (this.clientSecret() != null ? this.clientSecret().hashCode() : 0);
        hash = 31 * hash + (this.refreshToken() != null ? this.refreshToken().hashCode() : 0);
        return hash;
    }

    @SuppressWarnings({ "all" })
    @Nonnull
    public GoogleAccessTokenRequestBody validateNonnull() {
        List<String> missingFields = new ArrayList<>();
        if (!missingFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingFields, ", "));
        }
        return this;
    }

    @Nonnull
    public GoogleAccessTokenRequestBodyImpl applyDefaults() {
        // Returns this unchanged; toObject and Builder.build both end with this call.
        return this;
    }

    @Nonnull
    @Override
    public GoogleAccessTokenRequestBodyImpl newCopy() {
        // Goes through the copy constructor, so the copy holds the same String references; strings
        // are immutable, so the two objects still change independently.
        return new GoogleAccessTokenRequestBodyImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull GoogleAccessTokenRequestBody inner) {
        // Overwrites all four fields, including with nulls from inner.
        grantType = inner.grantType();
        clientId = inner.clientId();
        clientSecret = inner.clientSecret();
        refreshToken = inner.refreshToken();
    }

    public static class Builder {
        /**
         * The one instance every setter call mutates; build returns it rather than a copy, so a
         * setter called after build changes the built object.
         */
        private final com.evtevia.kit.google.GoogleAccessTokenRequestBodyImpl instance;

        public Builder() {
            this.instance = new com.evtevia.kit.google.GoogleAccessTokenRequestBodyImpl();
        }

        public Builder(@Nonnull
        GoogleAccessTokenRequestBody inner) {
            this.instance = new com.evtevia.kit.google.GoogleAccessTokenRequestBodyImpl(inner);
        }

        public Builder grantType(String value) {
            this.instance.setGrantType(value);
            return this;
        }

        public Builder clientId(String value) {
            this.instance.setClientId(value);
            return this;
        }

        public Builder clientSecret(String value) {
            this.instance.setClientSecret(value);
            return this;
        }

        public Builder refreshToken(String value) {
            this.instance.setRefreshToken(value);
            return this;
        }

        @Nonnull
        public com.evtevia.kit.google.GoogleAccessTokenRequestBodyImpl build() {
            return instance.applyDefaults();
        }

    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull GoogleAccessTokenRequestBody inner) {
        return new Builder(inner);
    }

}
