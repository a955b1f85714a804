package com.dralanor.scratch.core.operation;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An operation whose result is a plain {@link SCRATCHOperationResultResponse}. Without queues, it
 * runs and dispatches synchronously.
 */
public abstract class SCRATCHBaseOperation<T> extends SCRATCHAbstractOperation<T> {
    protected SCRATCHBaseOperation() {
        this(null, null);
    }

    protected SCRATCHBaseOperation(@Nullable SCRATCHOperationQueue operationQueue, @Nullable SCRATCHDispatchQueue dispatchQueue) {
        super(operationQueue, dispatchQueue);
    }

    @Nonnull
    @Override
    protected SCRATCHOperationResult<T> createEmptyOperationResult() {
        return SCRATCHOperationResultResponse.createEmpty();
    }
}
