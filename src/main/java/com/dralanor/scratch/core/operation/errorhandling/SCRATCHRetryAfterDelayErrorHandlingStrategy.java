/*
 * Counts retries in one counter shared by every operation using this instance. generateOutcome()
 * returns a dispatch outcome once the count reaches the maximum, and a RetryAfterDelayOutcome
 * otherwise. The operation calls retry() on that outcome, which raises the count through onRetry()
 * and then schedules restart() on a new timer after the chosen delay.
 */
package com.dralanor.scratch.core.operation.errorhandling;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Restarts the operation after a delay, up to the given number of retries; then the errors are
 * dispatched. Retry n waits the n-th delay of the list (the last one once the list is used up;
 * none with an empty list).
 */
public class SCRATCHRetryAfterDelayErrorHandlingStrategy extends SCRATCHAbstractErrorHandlingStrategyImpl {
    private final int maximumRetryCount;
    private final SCRATCHTimer.Factory timerFactory;
    /**
     * Only onRetry() changes it, by incrementing; nothing here resets it.
     */
    private final AtomicInteger retryCount = new AtomicInteger();
    private volatile List<Integer> timeToWaitBeforeRetriesInMs = Collections.emptyList();

    public SCRATCHRetryAfterDelayErrorHandlingStrategy(int maximumRetryCount, SCRATCHTimer.Factory timerFactory) {
        this.maximumRetryCount = maximumRetryCount;
        this.timerFactory = timerFactory;
    }

    public void setTimeToWaitBeforeRetriesInMs(List<Integer> timeToWaitBeforeRetriesInMs) {
        // Copied, so later changes to the caller's list do not change the delays.
        this.timeToWaitBeforeRetriesInMs = new ArrayList<>(timeToWaitBeforeRetriesInMs);
    }

    @Override
    public Outcome generateOutcome(SCRATCHRestartable operation, List<SCRATCHOperationError> errors) {
        int retryIndex = retryCount.get();
        // A maximum of 0 or less means the first error is dispatched.
        if (retryIndex >= maximumRetryCount) {
            return new SCRATCHDispatchErrorsOutcome(operation, errors, this);
        }
        return new RetryAfterDelayOutcome(operation, errors, this, timerFactory, delayForRetry(retryIndex));
    }

    private long delayForRetry(int retryIndex) {
        List<Integer> delays = timeToWaitBeforeRetriesInMs;
        if (delays.isEmpty()) {
            return 0;
        }
        // Example: delays [100, 500] with a maximum of 3 give waits of 100, 500 and 500 ms, and
        // the fourth error is dispatched.
        return delays.get(Math.min(retryIndex, delays.size() - 1));
    }

    @Override
    public void onRetry(Outcome outcome) {
        retryCount.incrementAndGet();
    }

    private static class RetryAfterDelayOutcome extends SCRATCHErrorHandlingStrategy.Outcome {
        private final SCRATCHTimer.Factory timerFactory;
        private final long delayInMs;

        RetryAfterDelayOutcome(SCRATCHRestartable operation, List<SCRATCHOperationError> errors, RetryListener retryListener, SCRATCHTimer.Factory timerFactory, long delayInMs) {
            super(operation, errors, retryListener);
            this.timerFactory = timerFactory;
            this.delayInMs = delayInMs;
            // Set before any retry starts, so it only marks the outcome as retrying.
            setShouldRetryExecution(true);
        }

        @Override
        public void retry() {
            super.retry();
            timerFactory.createNew().schedule(new SCRATCHTimerCallback() {
                @Override
                public void onTimeCompletion() {
                    // Outcome.restart() runs the operation again only if the outcome is not yet
                    // settled.
                    restart();
                }
            }, delayInMs);
        }
    }
}
