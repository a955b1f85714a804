/*
 * Outcome that never retries, so the operation dispatches the errors itself.
 */
package com.dralanor.scratch.core.operation.errorhandling;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

/**
 * No retry: the errors are dispatched.
 */
public class SCRATCHDispatchErrorsOutcome extends SCRATCHErrorHandlingStrategy.Outcome {
    public SCRATCHDispatchErrorsOutcome(SCRATCHRestartable operation, List<SCRATCHOperationError> errors, SCRATCHErrorHandlingStrategy.RetryListener retryListener) {
        super(operation, errors, retryListener);
        // No retry has started yet, so turning retry off here only sets the flag and does not
        // dispatch.
        setShouldRetryExecution(false);
    }
}
