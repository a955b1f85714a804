/*
 * Base for strategies that are also their own retry listener: onRetry() is a no-op to override,
 * and generateOutcome() is left to subclasses.
 */
package com.dralanor.scratch.core.operation.errorhandling;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

public abstract class SCRATCHAbstractErrorHandlingStrategyImpl implements SCRATCHErrorHandlingStrategy, SCRATCHErrorHandlingStrategy.RetryListener {
    @Override
    public abstract Outcome generateOutcome(SCRATCHRestartable operation, List<SCRATCHOperationError> errors);

    @Override
    public void onRetry(Outcome outcome) {
    }
}
