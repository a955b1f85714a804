package com.dralanor.scratch.core.operation;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * What an operation ends with: a success value, or errors.
 */
public interface SCRATCHOperationResult<T> {
    enum Status {
        SUCCESS, ERROR
    }

    T getSuccessValue();

    @Nonnull
    List<SCRATCHOperationError> getErrors();

    boolean isSuccess();

    boolean hasErrors();

    void setSuccessValue(@Nullable T successValue);

    void setErrors(List<SCRATCHOperationError> errors);
}
