/*
 * A mutable value object that holds one token string. The Builder fills a private instance through
 * setToken, and build returns that same instance after applyDefaults, which returns it unchanged.
 * The copy constructor, newCopy and copyFrom all copy the token field. equals and hashCode look
 * only at the token, and equals counts only instances of this exact class.
 */
package com.evtevia.editions.ledevoir;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class LeDevoirLoginResponseImpl implements LeDevoirLoginResponse, com.dralanor.scratch.model.SCRATCHMutableCopyable<LeDevoirLoginResponse> {
    /**
     * Package-private, so code in this package can write it directly without setToken, as copyFrom
     * does.
     */
    String token;

    /**
     * Runs the empty constructor and then copyFrom, which calls source.token(), so a null source
     * throws NullPointerException.
     */
    public LeDevoirLoginResponseImpl(LeDevoirLoginResponse source) {
        this();
        copyFrom(source);
    }

    public LeDevoirLoginResponseImpl() {
        
    }

    /**
     * @inheritDoc
     */
    @Override
    public String token() {
        return token;
    }


    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass values means another LeDevoirLoginResponse implementation with the
        // same token is never equal to this one, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        LeDevoirLoginResponse that = (LeDevoirLoginResponse) o;

        // Null-safe comparison: two null tokens count as equal, while a null and a non-null token
        // do not.
        if (token() != null ? !token().equals(that.token()) : that.token() != null) return false; 

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // The result is just the token's hash, or 0 for a null token; for example, token "a" gives
        // 31 * 0 + 97 = 97.
        result = 31 * result + (token() != null ? token().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("LeDevoirLoginResponse{");
        // Reads the field directly, so a null token prints as "token=null".
        stringBuilder.append("token=").append(token);
        stringBuilder.append('}');

        return stringBuilder.toString();
    }

    @Nonnull
	public LeDevoirLoginResponse validateNonnull() {
        // No field is registered as required here, so the list stays empty and the method returns
        // this.
        List<String> nonnullFields = new ArrayList<>();
        if (!nonnullFields.isEmpty()) {
       		throw new com.dralanor.scratch.model.SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullFields, ", "));
        }
        return this;
	}

    /**
     * @inheritDoc
     */
    @Nonnull
    @Override
    public LeDevoirLoginResponseImpl newCopy() {
        // Returns a separate instance that compares equal to this one, so later changes to either
        // do not affect the other.
        return new LeDevoirLoginResponseImpl(this);
    }

    /**
     * @inheritDoc
     */
    @Override
    public void copyFrom(@Nonnull LeDevoirLoginResponse source) {
        this.token = source.token();

    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull LeDevoirLoginResponse instance) {
        return new Builder(instance);
    }

    /**
     * {@link Builder} used to create {@link LeDevoirLoginResponse} objects.
     */
    public static class Builder  {
        /**
         * build hands out this same object, so builder calls made after build still change the
         * instance already returned.
         */
        private final LeDevoirLoginResponseImpl instance;

        public Builder() {
            instance = new LeDevoirLoginResponseImpl();
        }

        public Builder(@Nonnull LeDevoirLoginResponse instance) {
            // Copies the given instance, so setters called on the builder never change the
            // caller's object.
            this.instance = new LeDevoirLoginResponseImpl(instance);
        }
        
        /**
         * Set value of the token field.
         *
         * @param token value to be assigned to token field.
         * @return itself in order to call builder methods in a chained manner.
         */
		public Builder token(String token) {
            instance.setToken(token);
            return this;
        }

        /**
         * Returns the {@link LeDevoirLoginResponse} being built.
         *
         * @return the built instance of {@link LeDevoirLoginResponse}.
         */
        @Nonnull
        public LeDevoirLoginResponseImpl build() {
            return instance.applyDefaults();
        }
    }

    /**
     * Returns this unchanged; both Builder.build and the mapper's toObject call it last.
     */
    public LeDevoirLoginResponseImpl applyDefaults() {
        return this;
    }
}
