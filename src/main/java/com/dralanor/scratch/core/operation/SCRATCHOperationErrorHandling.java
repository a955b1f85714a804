/*
 * Wraps operations made by a factory so that an error result can be retried under a replaceable
 * strategy. start() runs the first operation, and each run subscribes to its operation's finish
 * event. onOperationResult then either hands the errors to the strategy's outcome, which later
 * calls restart() or dispatchErrors(), or finishes with the result. finish() sends at most one
 * event, and none after cancel(). currentOperation and currentToken hold only the run in progress,
 * so a new run or a cancel drops the previous one.
 */
package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHErrorHandlingStrategy;
import com.dralanor.scratch.core.operation.errorhandling.SCRATCHRestartable;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Runs an operation made by the factory. When it ends with errors, the strategy decides: a retry
 * runs a fresh operation from the factory; otherwise the errors are this operation's result.
 */
public class SCRATCHOperationErrorHandling<T> implements SCRATCHOperation<T>, SCRATCHRestartable {

    public interface OperationFactory<T> {
        SCRATCHOperation<T> createNewOperation();
    }

    private final OperationFactory<T> operationFactory;
    @Nullable
    private volatile SCRATCHErrorHandlingStrategy errorHandlingStrategy;
    private final SCRATCHObservableImpl<SCRATCHOperationResult<T>> didFinishEvent = new SCRATCHObservableImpl<>(true);
    private final AtomicReference<SCRATCHOperation<T>> currentOperation = new AtomicReference<>();
    private final AtomicReference<SCRATCHObservable.Token> currentToken = new AtomicReference<>();
    /**
     * started lets start() run once, finished keeps the finish event single, and cancelled blocks
     * results, restarts and the finish event.
     */
    private final AtomicBoolean started = new AtomicBoolean();
    private final AtomicBoolean finished = new AtomicBoolean();
    private final AtomicBoolean cancelled = new AtomicBoolean();

    public SCRATCHOperationErrorHandling(OperationFactory<T> operationFactory, @Nullable SCRATCHErrorHandlingStrategy errorHandlingStrategy) {
        this.operationFactory = operationFactory;
        this.errorHandlingStrategy = errorHandlingStrategy;
    }

    @Override
    public void start() {
        if (started.compareAndSet(false, true)) {
            runNewOperation();
        }
    }

    @Override
    public void restart() {
        // Called by a strategy outcome; it is ignored once the operation has finished or been
        // cancelled, so a late timer cannot start another run.
        if (!cancelled.get() && !finished.get()) {
            runNewOperation();
        }
    }

    private void runNewOperation() {
        // The new operation is made first; then the old subscription and operation are cancelled,
        // so a late result of the previous run cannot reach onOperationResult.
        SCRATCHOperation<T> operation = operationFactory.createNewOperation();
        SCRATCHCancelableUtil.safeCancel(currentToken.getAndSet(null));
        SCRATCHCancelableUtil.safeCancel(currentOperation.getAndSet(operation));
        currentToken.set(operation.didFinishEvent().subscribe(new SCRATCHObservable.Callback<SCRATCHOperationResult<T>>() {
            @Override
            public void onEvent(SCRATCHObservable.Token token, SCRATCHOperationResult<T> result) {
                // Each subscription handles one result only.
                token.cancel();
                onOperationResult(result);
            }
        }));
        // Started after subscribing, so a result dispatched during start() is still seen.
        operation.start();
    }

    private void onOperationResult(SCRATCHOperationResult<T> result) {
        if (cancelled.get()) {
            return;
        }
        // Read once, so a concurrent setErrorHandlingStrategy cannot change the strategy between
        // the null check and the call; with no strategy, errors finish the operation as they are.
        SCRATCHErrorHandlingStrategy strategy = errorHandlingStrategy;
        if (result.hasErrors() && strategy != null) {
            SCRATCHErrorHandlingStrategy.Outcome outcome = strategy.generateOutcome(this, result.getErrors());
            if (outcome.shouldRetryExecution()) {
                // The outcome now owns the next step: it calls restart(), or turns retry off,
                // which ends in dispatchErrors().
                outcome.retry();
                return;
            }
        }
        finish(result);
    }

    @Override
    public void dispatchErrors(List<SCRATCHOperationError> errors) {
        // The result carries only the errors, with a null success value, and the strategy is not
        // consulted.
        SCRATCHOperationResult<T> result = SCRATCHOperationResultResponse.createEmpty();
        result.setErrors(errors);
        finish(result);
    }

    private void finish(SCRATCHOperationResult<T> result) {
        if (!cancelled.get() && finished.compareAndSet(false, true)) {
            didFinishEvent.notifyEvent(result);
        }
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
        if (cancelled.compareAndSet(false, true)) {
            SCRATCHCancelableUtil.safeCancel(currentToken.getAndSet(null));
            SCRATCHCancelableUtil.safeCancel(currentOperation.getAndSet(null));
        }
    }
}
