/*
 * Holds the single success flag reported by a mutation, with value equality, copying and a
 * builder. Instances are made empty, through the builder, or by copying another MutationResult
 * with copyFrom. The builder changes one owned instance, and build returns that same instance
 * after applyDefaults, which changes nothing here.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class MutationResultImpl implements MutationResult, SCRATCHMutableCopyable<MutationResult> {
    /**
     * Package-private and false by default, so a result built without calling successful(...)
     * reports failure.
     */
    boolean successful;

    public MutationResultImpl(MutationResult other) {
        // Runs the empty constructor first so that copyFrom fills a fresh object; other must be
        // non-null because copyFrom reads from it at once.
        this();
        copyFrom(other);
    }

    public MutationResultImpl() {
    }

    @Override
    public boolean successful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a MutationResultImpl never equals a different MutationResult
        // implementation, even when the flags match.
        if (o == null || getClass() != o.getClass()) return false;

        MutationResult that = (MutationResult) o;

        return successful() == that.successful();
    }

    @Override
    public int hashCode() {
        int result = 0;

        // Adds 1 for true and 0 for false, which matches equals because equals compares only the
        // flag.
        result = 31 * result + (successful() ? 1 : 0);

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MutationResult{");
        sb.append("successful=").append(successful);
        sb.append('}');

        return sb.toString();
    }

    @Nonnull
    public MutationResult validateNonnull() {
        List<String> invalidFields = new ArrayList<>();

        if (!invalidFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(invalidFields, ", "));
        }

        return this;
    }

    public MutationResultImpl applyDefaults() {
        return this;
    }

    @Nonnull
    @Override
    public MutationResultImpl newCopy() {
        return new MutationResultImpl(this);
    }

    @Override
    public void copyFrom(@Nonnull MutationResult other) {
        successful = other.successful();
    }

    @Nonnull
    public static MutationResultImpl.Builder builder() {
        return new MutationResultImpl.Builder();
    }

    @Nonnull
    public static MutationResultImpl.Builder builder(@Nonnull MutationResult other) {
        return new MutationResultImpl.Builder(other);
    }

    static public class Builder {
        /**
         * The single instance every setter writes to. Calling build twice returns the same object,
         * so setter calls made after build also change results already built.
         */
        private final MutationResultImpl instance;

        public Builder() {
            this.instance = new MutationResultImpl();
        }

        public Builder(@Nonnull MutationResult other) {
            this.instance = new MutationResultImpl(other);
        }

        public MutationResultImpl.Builder successful(boolean successful) {
            instance.setSuccessful(successful);
            return this;
        }

        @Nonnull
        public MutationResultImpl build() {
            return instance.applyDefaults();
        }
    }
}
