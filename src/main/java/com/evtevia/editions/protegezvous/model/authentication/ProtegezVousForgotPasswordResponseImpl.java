/*
 * Mutable implementation of that reply, holding a Boolean success flag and a message string. It
 * has value equality over both fields, a copy constructor, newCopy and copyFrom. Its Builder fills
 * one instance and returns that same instance from build.
 */
package com.evtevia.editions.protegezvous.model.authentication;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ProtegezVousForgotPasswordResponseImpl implements ProtegezVousForgotPasswordResponse, SCRATCHMutableCopyable<ProtegezVousForgotPasswordResponse> {

    public ProtegezVousForgotPasswordResponseImpl(ProtegezVousForgotPasswordResponse original) {
        this();
        copyFrom(original);
    }

    public ProtegezVousForgotPasswordResponseImpl() {}

    /**
     * success is the Boolean wrapper, so null is a third state besides TRUE and FALSE. equals
     * treats null and FALSE as different.
     */
    Boolean success;
    String message;

    @Override
    public Boolean success() {
        return success;
    }

    @Override
    public String message() {
        return message;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass test means only this exact class can be equal, even if another
        // implementation holds the same values.
        if (o == null || getClass() != o.getClass()) return false;

        ProtegezVousForgotPasswordResponse that = (ProtegezVousForgotPasswordResponse) o;

        // Each check treats two nulls as equal and null against non-null as different.
        if (success() != null ? !success().equals(that.success()) : that.success() != null) return false;
        if (message() != null ? !message().equals(that.message()) : that.message() != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Example: success TRUE hashes to 1231 and a null message adds 0. That gives 31 * 0 + 1231
        // = 1231, then 31 * 1231 + 0 = 38161.
        int result = 0;
        result = 31 * result + (success() != null ? success().hashCode() : 0);
        result = 31 * result + (message() != null ? message().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ProtegezVousForgotPasswordResponse{" +
                "success=" + success +
                ", message=" + message +
                '}';
    }

    @Nonnull
    public ProtegezVousForgotPasswordResponse validateNonnull() {
        List<String> nullFields = new ArrayList<>();
        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }
        return this;
    }

    @Nonnull
    @Override
    public ProtegezVousForgotPasswordResponseImpl newCopy() {
        // Goes through the copy constructor, which delegates to copyFrom.
        return new ProtegezVousForgotPasswordResponseImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull ProtegezVousForgotPasswordResponse newObject) {
        // A Boolean and a String cannot be changed after creation, so plain assignment already
        // makes the copy independent.
        this.success = newObject.success();
        this.message = newObject.message();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull ProtegezVousForgotPasswordResponse protegezVousForgotPasswordResponse) {
        return new Builder(protegezVousForgotPasswordResponse);
    }

    /**
     * Returns this unchanged. build calls it as its final step.
     */
    public ProtegezVousForgotPasswordResponseImpl applyDefaults() {
        return this;
    }

    public static class Builder {
        private final ProtegezVousForgotPasswordResponseImpl instance;

        public Builder() {
            instance = new ProtegezVousForgotPasswordResponseImpl();
        }

        public Builder(@Nonnull ProtegezVousForgotPasswordResponse original) {
            instance = new ProtegezVousForgotPasswordResponseImpl(original);
        }

        public Builder success(Boolean success) {
            instance.setSuccess(success);
            return this;
        }

        public Builder message(String message) {
            instance.setMessage(message);
            return this;
        }

        @Nonnull
        public ProtegezVousForgotPasswordResponseImpl build() {
            // Returns the builder's own instance, not a copy, so later setter calls through the
            // same builder change the object already returned.
            return instance.applyDefaults();
        }
    }

}
