/*
 * Immutable snapshot of an operation's state, holding a pending flag, a success flag, optional
 * data and a list of errors, built only through the static factories. Pending states and
 * successful states never have both flags set, while error states set neither flag and carry the
 * list they were given. Pending and success states always hold an empty error list. equals and
 * hashCode cover all four fields, so two snapshots with the same content compare equal.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public final class SCRATCHStateData<T> implements Serializable {
    private final boolean isPending;
    private final boolean isSuccess;

    @Nullable
    private final T data;

    private final List<SCRATCHOperationError> errors;

    /**
     * Private, so the factories below are the only way to pick a combination of flags.
     */
    private SCRATCHStateData(boolean isPending, boolean isSuccess, @Nullable T data, List<SCRATCHOperationError> errors) {
        this.isPending = isPending;
        this.isSuccess = isSuccess;
        this.data = data;
        this.errors = errors;
    }

    @Nonnull
    public static <T> SCRATCHStateData<T> createPending() {
        // A pending state with no data, so getNonNullData would throw on it.
        return new SCRATCHStateData<>(true, false, null, Collections.<SCRATCHOperationError>emptyList());
    }

    @Nonnull
    public static <T> SCRATCHStateData<T> createPending(@Nullable T data) {
        return new SCRATCHStateData<>(true, false, data, Collections.<SCRATCHOperationError>emptyList());
    }

    @Nonnull
    public static <T> SCRATCHStateData<T> createSuccess(@Nullable T data) {
        return new SCRATCHStateData<>(false, true, data, Collections.<SCRATCHOperationError>emptyList());
    }

    @Nonnull
    public static <T> SCRATCHStateData<T> createWithError(SCRATCHOperationError error, @Nullable T data) {
        return createWithErrors(Collections.singletonList(error), data);
    }

    @Nonnull
    public static <T> SCRATCHStateData<T> createWithErrors(List<SCRATCHOperationError> errors, @Nullable T data) {
        // An empty list still gives a state that is neither pending nor successful, yet hasErrors
        // returns false for it.
        return new SCRATCHStateData<>(false, false, data, SCRATCHCollectionUtils.nullSafe(errors));
    }

    public boolean isPending() {
        return isPending;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    @CheckForNull
    @Nullable
    public T getData() {
        return data;
    }

    @Nonnull
    public T getNonNullData() {
        // Throws NullPointerException when data is null, for example on a state from
        // createPending().
        return Objects.requireNonNull(data);
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    @Nonnull
    @SuppressWarnings("WeakerAccess")
    public List<SCRATCHOperationError> getErrors() {
        return errors;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SCRATCHStateData<?> that = (SCRATCHStateData<?>) o;

        if (isPending != that.isPending) return false;
        if (isSuccess != that.isSuccess) return false;
        // Data is compared with equals, and a null value only matches another null.
        if (data != null ? !data.equals(that.data) : that.data != null) return false;
        return errors.equals(that.errors);
    }

    @Override
    public int hashCode() {
        // Builds the hash with the usual multiply-by-31 steps. For example, a pending state with
        // null data and no errors gives 1, then 31, then 961, then 29791 plus the empty list's
        // hash of 1, so 29792.
        int result = (isPending ? 1 : 0);
        result = 31 * result + (isSuccess ? 1 : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + errors.hashCode();
        return result;
    }

    @Override
    @Nonnull
    public String toString() {
        return "SCRATCHStateData{" +
                "isPending=" + isPending +
                ", isSuccess=" + isSuccess +
                ", data=" + data +
                ", errors=" + errors +
                '}';
    }
}
