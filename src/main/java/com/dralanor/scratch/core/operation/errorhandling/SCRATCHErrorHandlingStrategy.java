package com.dralanor.scratch.core.operation.errorhandling;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Decides what an operation does with its errors: retry, or dispatch them.
 */
public interface SCRATCHErrorHandlingStrategy {
    Outcome generateOutcome(SCRATCHRestartable operation, List<SCRATCHOperationError> errors);

    /**
     * Told each time an outcome starts a retry.
     */
    interface RetryListener {
        void onRetry(Outcome outcome);
    }

    /**
     * The decision for one set of errors. When {@link #shouldRetryExecution()} is true the
     * operation calls {@link #retry()}, which must end in {@link #restart()}, or in
     * setShouldRetryExecution(false), which dispatches the errors. Otherwise the operation
     * dispatches the errors itself.
     */
    abstract class Outcome {
        private final SCRATCHRestartable operation;
        private final List<SCRATCHOperationError> errors;
        private final RetryListener retryListener;
        private volatile boolean shouldRetryExecution;
        private final AtomicBoolean retryStarted = new AtomicBoolean();
        private final AtomicBoolean settled = new AtomicBoolean();

        protected Outcome(SCRATCHRestartable operation, List<SCRATCHOperationError> errors, RetryListener retryListener) {
            this.operation = operation;
            this.errors = errors;
            this.retryListener = retryListener;
        }

        public boolean shouldRetryExecution() {
            return shouldRetryExecution;
        }

        /**
         * Once a retry has started, turning this off ends the operation with the errors.
         */
        public void setShouldRetryExecution(boolean shouldRetryExecution) {
            this.shouldRetryExecution = shouldRetryExecution;
            if (!shouldRetryExecution && retryStarted.get() && settled.compareAndSet(false, true)) {
                operation.dispatchErrors(errors);
            }
        }

        public List<SCRATCHOperationError> getErrors() {
            return errors;
        }

        public void retry() {
            retryStarted.set(true);
            retryListener.onRetry(this);
        }

        protected void restart() {
            if (settled.compareAndSet(false, true)) {
                operation.restart();
            }
        }
    }
}
