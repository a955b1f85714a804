/*
 * Mutable value object holding the access token from a token response, implementing the read-only
 * interface plus SCRATCHMutableCopyable. It follows the same pattern as
 * GoogleAccessTokenRequestBodyImpl: setters, a copy constructor, copyFrom, newCopy, and a Builder
 * that writes into one instance and returns it from build.
 */
package com.evtevia.kit.google;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class GoogleAccessTokenResponseImpl implements GoogleAccessTokenResponse, SCRATCHMutableCopyable<GoogleAccessTokenResponse> {
    /**
     * Package-private and unchecked; may be null.
     */
    String accessToken;

    public GoogleAccessTokenResponseImpl(GoogleAccessTokenResponse inner) {
        this();
        copyFrom(inner);
    }

    public GoogleAccessTokenResponseImpl() {
        
    }

    @Override
    public String toString() {
        return "GoogleAccessTokenResponse{"
               +"accessToken" + "=" + this.accessToken
               +"}";
    }

    @Override
    public String accessToken() {
        return this.accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass comparison means subclass instances never compare equal to this class.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        GoogleAccessTokenResponse that = (GoogleAccessTokenResponse) obj;
        // Two null tokens are equal; null versus non-null is not.
        if (this.accessToken() != null ? !this.accessToken().equals(that.accessToken()) : that.accessToken() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // With one field the hash is just the token's hashCode, e.g. 31 * 0 + h = h, or 0 for a
        // null token.
        hash = 31 * hash + (this.accessToken() != null ? this.accessToken().hashCode() : 0);
        return hash;
    }

    @SuppressWarnings({ "all" })
    @Nonnull
    public GoogleAccessTokenResponse validateNonnull() {
        List<String> missingFields = new ArrayList<>();
        if (!missingFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingFields, ", "));
        }
        return this;
    }

    @Nonnull
    public GoogleAccessTokenResponseImpl applyDefaults() {
        return this;
    }

    @Nonnull
    @Override
    public GoogleAccessTokenResponseImpl newCopy() {
        return new GoogleAccessTokenResponseImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull GoogleAccessTokenResponse inner) {
        // Copies the reference, including null, overwriting the current token.
        accessToken = inner.accessToken();
    }

    public static class Builder {
        /**
         * Shared by every accessToken call; build returns this same object, not a copy.
         */
        private final com.evtevia.kit.google.GoogleAccessTokenResponseImpl instance;

        public Builder() {
            this.instance = new com.evtevia.kit.google.GoogleAccessTokenResponseImpl();
        }

        public Builder(@Nonnull
        GoogleAccessTokenResponse inner) {
            this.instance = new com.evtevia.kit.google.GoogleAccessTokenResponseImpl(inner);
        }

        public Builder accessToken(String value) {
            this.instance.setAccessToken(value);
            return this;
        }

        @Nonnull
        public com.evtevia.kit.google.GoogleAccessTokenResponseImpl build() {
            // applyDefaults returns the instance unchanged, so build adds no values.
            return instance.applyDefaults();
        }

    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull GoogleAccessTokenResponse inner) {
        return new Builder(inner);
    }

}
