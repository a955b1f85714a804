/*
 * Mutable value object behind LeDevoirError, holding a code and a message that can be set
 * directly, copied from any implementation, or assembled through the nested Builder. Equality
 * requires the same runtime class, an equal code and equal messages, with null equal only to null.
 * Builder mutates one instance and build returns that same instance, so later builder calls still
 * change it.
 */
package com.evtevia.editions.ledevoir;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class LeDevoirErrorImpl implements LeDevoirError, SCRATCHMutableCopyable<LeDevoirError> {

    /**
     * Primitive int, so an unset code reads as 0 and can never be null.
     */
    int code;
    String message;

    /**
     * Copy constructor; it reads through the interface accessors, so any LeDevoirError
     * implementation can be the source.
     */
    public LeDevoirErrorImpl(LeDevoirError original) {
        this();
        copyFrom(original);
    }

    public LeDevoirErrorImpl() {}

    public int code() {
        return this.code;
    }

    public String message() {
        return this.message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass check means an equal-valued instance of another LeDevoirError
        // implementation is never equal to this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LeDevoirError that = (LeDevoirError) o;

        if (code() != that.code()) {
            return false;
        }
        if (message() != null ? !message().equals(that.message()) : that.message() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Example: code 404 with a null message gives 404 after this step, then 31 * 404 = 12524.
        result = 31 * result + code();
        result = 31 * result + (message() != null ? message().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LeDevoirError{" + "code=" + code + ", message=" + message + "}";
    }

    @Nonnull
    public LeDevoirError validateNonnull() {
        // No field is checked, so nullFields stays empty and this is returned unchanged.
        List<String> nullFields = new ArrayList<String>();

        if (!nullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
        }

        return this;
    }

    @Nonnull
    @Override
    public LeDevoirErrorImpl newCopy() {
        // Returns a separate instance whose later setter calls do not affect this one.
        return new LeDevoirErrorImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull LeDevoirError original) {
        code = original.code();
        message = original.message();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(
        @Nonnull LeDevoirError original
    ) {
        return new Builder(original);
    }

    /**
     * Assigns nothing; an unset code stays 0 and an unset message stays null.
     */
    public LeDevoirErrorImpl applyDefaults() {
        return this;
    }

    public static class Builder {

        /**
         * The single instance every builder method mutates and build returns.
         */
        private final LeDevoirErrorImpl instance;

        public Builder() {
            instance = new LeDevoirErrorImpl();
        }

        public Builder(@Nonnull LeDevoirError original) {
            instance = new LeDevoirErrorImpl(original);
        }

        public Builder code(int code) {
            instance.setCode(code);
            return this;
        }

        public Builder message(String message) {
            instance.setMessage(message);
            return this;
        }

        @Nonnull
        public LeDevoirErrorImpl build() {
            return instance.applyDefaults();
        }
    }

}
