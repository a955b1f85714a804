package com.dralanor.scratch.core.operation.errorhandling;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

/**
 * An operation an error handling strategy can run again, or end with errors.
 */
public interface SCRATCHRestartable {
    /**
     * Runs the work again from the start.
     */
    void restart();

    /**
     * Ends the operation with these errors, without asking the strategy again.
     */
    void dispatchErrors(List<SCRATCHOperationError> errors);
}
