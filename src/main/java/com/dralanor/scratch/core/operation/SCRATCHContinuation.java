package com.dralanor.scratch.core.operation;

/**
 * One step of a {@link SCRATCHSequentialOperation}: it gets the previous step's result and ends by
 * calling the dispatcher once.
 */
public interface SCRATCHContinuation<P, R> {
    void then(SCRATCHOperationResult<P> previousResult, ResultDispatcher<R> dispatcher);

    interface ResultDispatcher<R> {
        void dispatchSuccess(R value);

        void dispatchError(SCRATCHOperationError error);
    }
}
