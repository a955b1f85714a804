/*
 * Builds its steps with beginWith() and continueWithSuccess(), then internalRun() walks them.
 * runStep hands each step the previous result and a one-shot dispatcher: a success calls runStep
 * with the next index, and an error ends the operation. Steps are stored untyped, and the type
 * chain exists only at compile time through Sequence. Sub-operations started from a step through
 * startOperationAndDispatchResult() belong to the current run's subscription manager, which a new
 * run or cancel() cancels.
 */
package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An operation made of steps run one after the other: each step starts with the success of the
 * previous one; the first error ends the operation with it; the success of the last step is the
 * operation's success.
 */
public abstract class SCRATCHSequentialOperation<T> extends SCRATCHAbstractOperation<T> {
    private final Class<T> resultClass;
    private final List<SCRATCHContinuation<Object, Object>> steps = new ArrayList<>();
    private volatile SCRATCHSubscriptionManager runSubscriptionManager = new SCRATCHSubscriptionManager();

    protected SCRATCHSequentialOperation(Class<T> resultClass, @Nullable SCRATCHOperationQueue operationQueue, @Nullable SCRATCHDispatchQueue dispatchQueue) {
        super(operationQueue, dispatchQueue);
        this.resultClass = resultClass;
    }

    @Nonnull
    protected <R> Sequence<R> beginWith(SCRATCHContinuation<Void, R> firstStep) {
        // Clears any earlier chain, so calling beginWith() again replaces the steps instead of
        // appending to them.
        steps.clear();
        return addStep(firstStep);
    }

    @SuppressWarnings("unchecked")
    private <P, R> Sequence<R> addStep(SCRATCHContinuation<P, R> step) {
        steps.add((SCRATCHContinuation<Object, Object>) (SCRATCHContinuation<?, ?>) step);
        return new Sequence<>();
    }

    /**
     * The chain being built; each call adds the next step.
     */
    public final class Sequence<R> {
        private Sequence() {
        }

        @Nonnull
        public <N> Sequence<N> continueWithSuccess(SCRATCHContinuation<R, N> nextStep) {
            return addStep(nextStep);
        }
    }

    @Override
    protected void internalRun() {
        // Cancels whatever the previous run registered before this run starts with a fresh
        // manager.
        runSubscriptionManager.cancel();
        runSubscriptionManager = new SCRATCHSubscriptionManager();
        // The first step gets an empty result: no errors and a null success value.
        runStep(0, SCRATCHOperationResultResponse.createEmpty());
    }

    private void runStep(final int index, SCRATCHOperationResult<Object> previousResult) {
        if (isCancelled()) {
            return;
        }
        if (index >= steps.size()) {
            // Past the last step, the previous result holds the last step's success; with no steps
            // it is null, which cast() lets through. A value that is not of resultClass throws
            // ClassCastException here.
            dispatchSuccess(resultClass.cast(previousResult.getSuccessValue()));
            return;
        }
        steps.get(index).then(previousResult, new SCRATCHContinuation.ResultDispatcher<Object>() {
            // Guarded by markDispatched(), so only the first success or error counts and any later
            // call from the step is ignored.
            private boolean dispatched;

            @Override
            public void dispatchSuccess(Object value) {
                if (markDispatched()) {
                    SCRATCHOperationResult<Object> result = SCRATCHOperationResultResponse.createEmpty();
                    result.setSuccessValue(value);
                    // Runs the next step inline, on the thread that dispatched.
                    runStep(index + 1, result);
                }
            }

            @Override
            public void dispatchError(SCRATCHOperationError error) {
                if (markDispatched()) {
                    dispatchOperationResultWithError(error);
                }
            }

            private synchronized boolean markDispatched() {
                if (dispatched) {
                    return false;
                }
                dispatched = true;
                return true;
            }
        });
    }

    /**
     * Starts the operation and hands its success or first error to the dispatcher. It is
     * cancelled with this operation.
     */
    protected <R> void startOperationAndDispatchResult(final SCRATCHOperation<R> operation, final SCRATCHContinuation.ResultDispatcher<R> dispatcher) {
        // Captured now, so the sub-operation stays with the run that started it even if
        // internalRun() later swaps the field.
        SCRATCHSubscriptionManager subscriptionManager = runSubscriptionManager;
        subscriptionManager.add(operation);
        operation.didFinishEvent().subscribe(new SCRATCHObservable.Callback<SCRATCHOperationResult<R>>() {
            @Override
            public void onEvent(SCRATCHObservable.Token token, SCRATCHOperationResult<R> result) {
                token.cancel();
                if (result.hasErrors()) {
                    // Only the first error is passed on; hasErrors() ensures the list has one.
                    dispatcher.dispatchError(result.getErrors().get(0));
                } else {
                    dispatcher.dispatchSuccess(result.getSuccessValue());
                }
            }
        });
        operation.start();
    }

    @Nonnull
    @Override
    protected SCRATCHOperationResult<T> createEmptyOperationResult() {
        return SCRATCHOperationResultResponse.createEmpty();
    }

    @Override
    public void cancel() {
        super.cancel();
        runSubscriptionManager.cancel();
    }
}
