/*
 * Holds an operation's result as a mutable pair of success value and error list. Success is judged
 * only by the error list, so an empty result from createEmpty(), with a null value and no errors,
 * counts as a success.
 */
package com.dralanor.scratch.core.operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SCRATCHOperationResultResponse<T> implements SCRATCHOperationResult<T> {
    @Nullable
    private T successValue;
    private List<SCRATCHOperationError> errors = Collections.emptyList();

    @Nonnull
    public static <T> SCRATCHOperationResult<T> createEmpty() {
        return new SCRATCHOperationResultResponse<>();
    }

    @Override
    public T getSuccessValue() {
        return successValue;
    }

    @Nonnull
    @Override
    public List<SCRATCHOperationError> getErrors() {
        return errors;
    }

    @Override
    public boolean isSuccess() {
        return errors.isEmpty();
    }

    @Override
    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    @Override
    public void setSuccessValue(@Nullable T successValue) {
        this.successValue = successValue;
    }

    @Override
    public void setErrors(@Nullable List<SCRATCHOperationError> errors) {
        // Null becomes the empty list; any other list is copied into an unmodifiable one, so later
        // changes to the caller's list do not reach this result.
        this.errors = errors == null ? Collections.<SCRATCHOperationError>emptyList() : Collections.unmodifiableList(new ArrayList<>(errors));
    }

    @Override
    public String toString() {
        return "SCRATCHOperationResult{successValue=" + successValue + ", errors=" + errors + '}';
    }
}
