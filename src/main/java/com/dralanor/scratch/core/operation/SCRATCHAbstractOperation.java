/*
 * Drives an operation's life through three atomic flags: started lets start() queue internalRun()
 * once, finished lets exactly one result through, and cancelled suppresses both running and
 * delivering. restart() re-queues internalRun() while the operation is neither cancelled nor
 * finished, which is how a retry from the error handling strategy reruns the work. The result
 * reaches didFinishEvent through a task on the dispatch queue, and cancellation is checked again
 * inside that task, so a cancel that arrives after dispatch but before delivery still suppresses
 * the event.
 */
package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHRestartable;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The base of operations: start() runs internalRun() on the operation queue; the subclass ends
 * with dispatchSuccess or dispatchOperationResultWithError(s); the result is sent once by
 * didFinishEvent, on the dispatch queue. Errors first go to the error handling strategy, which
 * may restart the work instead. A cancelled operation dispatches nothing more.
 */
public abstract class SCRATCHAbstractOperation<T> implements SCRATCHOperation<T>, SCRATCHRestartable {
    protected final SCRATCHOperationQueue operationQueue;
    protected final SCRATCHDispatchQueue dispatchQueue;
    private final SCRATCHObservableImpl<SCRATCHOperationResult<T>> didFinishEvent = new SCRATCHObservableImpl<>(true);
    private final AtomicBoolean started = new AtomicBoolean();
    /**
     * Set by the first dispatchOperationResult that gets through; afterwards restart() and further
     * dispatches do nothing.
     */
    private final AtomicBoolean finished = new AtomicBoolean();
    /**
     * Never cleared: once set, internalRun is skipped and didFinishEvent is never notified.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    @Nullable
    private volatile SCRATCHErrorHandlingStrategy errorHandlingStrategy;

    /**
     * A null queue runs synchronously.
     */
    protected SCRATCHAbstractOperation(@Nullable SCRATCHOperationQueue operationQueue, @Nullable SCRATCHDispatchQueue dispatchQueue) {
        // Each queue falls back independently, so an operation may run on a real queue and deliver
        // synchronously, or the reverse.
        this.operationQueue = operationQueue != null ? operationQueue : SCRATCHSynchronousQueue.getInstance();
        this.dispatchQueue = dispatchQueue != null ? dispatchQueue : SCRATCHSynchronousQueue.getInstance();
    }

    protected abstract void internalRun();

    @Nonnull
    protected abstract SCRATCHOperationResult<T> createEmptyOperationResult();

    @Override
    public void start() {
        // compareAndSet makes a second or concurrent start() a no-op, so internalRun is queued
        // only once per start.
        if (started.compareAndSet(false, true)) {
            runOnOperationQueue();
        }
    }

    @Override
    public void restart() {
        // Both flags are checked so a retry scheduled by the strategy does nothing once the
        // operation was cancelled or has already delivered its result.
        if (!cancelled.get() && !finished.get()) {
            runOnOperationQueue();
        }
    }

    private void runOnOperationQueue() {
        operationQueue.add(new SCRATCHQueueTaskImpl(SCRATCHQueueTask.Priority.NORMAL) {
            @Override
            public void run() {
                // Checked when the task runs rather than when it is queued, so a cancel that lands
                // while the task waits skips internalRun.
                if (!cancelled.get()) {
                    internalRun();
                }
            }

            @Override
            public String getDebugId() {
                return "internalRun@" + SCRATCHAbstractOperation.this.getClass().getName();
            }
        });
    }

    @Nonnull
    @Override
    public SCRATCHObservable<SCRATCHOperationResult<T>> didFinishEvent() {
        return didFinishEvent;
    }

    @Override
    public void setErrorHandlingStrategy(@Nullable SCRATCHErrorHandlingStrategy errorHandlingStrategy) {
        this.errorHandlingStrategy = errorHandlingStrategy;
    }

    @Override
    public void cancel() {
        cancelled.set(true);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    protected void dispatchSuccess(@Nullable T successValue) {
        // Builds the subclass's empty result and fills in the value; a null success value is
        // passed through as is.
        SCRATCHOperationResult<T> result = createEmptyOperationResult();
        result.setSuccessValue(successValue);
        dispatchOperationResult(result);
    }

    protected void dispatchOperationResultWithError(SCRATCHOperationError error) {
        dispatchOperationResultWithErrors(Collections.singletonList(error));
    }

    /**
     * Asks the error handling strategy first: it may retry (restart) instead of dispatching.
     */
    protected void dispatchOperationResultWithErrors(List<SCRATCHOperationError> errors) {
        // Read once into a local so a concurrent setErrorHandlingStrategy can't swap it between
        // the null check and the call.
        SCRATCHErrorHandlingStrategy strategy = errorHandlingStrategy;
        // The strategy is skipped once cancelled or finished, since no result could be delivered
        // then anyway.
        if (strategy != null && !cancelled.get() && !finished.get()) {
            SCRATCHErrorHandlingStrategy.Outcome outcome = strategy.generateOutcome(this, errors);
            // On retry, the outcome is left to rerun the work, with this operation handed to the
            // strategy as the restartable, and nothing is dispatched now; otherwise the errors go
            // out unchanged.
            if (outcome.shouldRetryExecution()) {
                outcome.retry();
                return;
            }
        }
        dispatchErrors(errors);
    }

    @Override
    public void dispatchErrors(List<SCRATCHOperationError> errors) {
        SCRATCHOperationResult<T> result = createEmptyOperationResult();
        result.setErrors(errors);
        dispatchOperationResult(result);
    }

    /**
     * Sends the result on the dispatch queue, once.
     */
    protected void dispatchOperationResult(final SCRATCHOperationResult<T> result) {
        // A cancelled operation drops the result without setting finished; otherwise compareAndSet
        // lets only the first of several racing dispatches through.
        if (cancelled.get() || !finished.compareAndSet(false, true)) {
            return;
        }
        dispatchQueue.add(new SCRATCHQueueTaskImpl(SCRATCHQueueTask.Priority.NORMAL) {
            @Override
            public void run() {
                // Checked again on the dispatch queue, since cancel() may run between queueing and
                // delivery.
                if (!cancelled.get()) {
                    didFinishEvent.notifyEvent(result);
                }
            }

            @Override
            public String getDebugId() {
                return "didFinish@" + SCRATCHAbstractOperation.this.getClass().getName();
            }
        });
    }
}
