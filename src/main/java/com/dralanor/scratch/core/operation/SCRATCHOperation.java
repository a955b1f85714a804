package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A piece of work that runs once started and ends with one result, sent by didFinishEvent
 * (which replays it to late subscribers). Cancelling it stops it before it dispatches.
 */
public interface SCRATCHOperation<T> extends SCRATCHCancelable {
    void start();

    @Nonnull
    SCRATCHObservable<SCRATCHOperationResult<T>> didFinishEvent();

    /**
     * How errors are handled before they are dispatched: retried, or dispatched.
     */
    void setErrorHandlingStrategy(@Nullable SCRATCHErrorHandlingStrategy errorHandlingStrategy);
}
