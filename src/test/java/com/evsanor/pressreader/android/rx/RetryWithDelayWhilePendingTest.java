/*
 * Drives RetryWithDelayWhilePending through retryWhen on a deferred Single that counts each
 * subscription, then checks which error ends the poll and after how many calls.
 */
package com.evsanor.pressreader.android.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsanor.pressreader.android.core.net.Confirm3DSService;

import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Single;

/** Where the 3DS confirmation poll, as Confirm3DSViewModel runs it, stops: another error, or pending past the limit. */
public class RetryWithDelayWhilePendingTest {
    /**
     * Counts subscriptions across retries; JUnit builds a fresh instance for each test, so each
     * test starts at zero.
     */
    private final AtomicInteger calls = new AtomicInteger();

    /** Answers pending until the given call, then the given error, or approval when it is null. */
    private Single<Boolean> poll(int pendingCalls, Exception thenError) {
        // defer re-runs the lambda on every resubscription that retryWhen makes, so each retry
        // counts as a new call.
        return Single.defer(() -> {
            if (calls.incrementAndGet() <= pendingCalls) {
                return Single.error(new Confirm3DSService.Pending3DSException());
            }
            return thenError == null ? Single.just(true) : Single.error(thenError);
        }).retryWhen(new RetryWithDelayWhilePending(500, 1, Confirm3DSService.Pending3DSException.class, 3));
    }

    @Test
    public void anotherErrorStopsThePollAfterTheUnconditionalRetries() {
        Throwable error = poll(0, new IllegalStateException("declined")).ignoreElement().blockingGet();
        assertTrue(error instanceof IllegalStateException);
        // Three calls: the non-pending error is still retried until the unconditional retries run
        // out, then passed through.
        assertEquals(3, calls.get());
    }

    @Test
    public void pendingStopsAtTheRetryLimit() {
        Throwable error = Single.defer(() -> {
            calls.incrementAndGet();
            return Single.<Boolean>error(new Confirm3DSService.Pending3DSException());
        }).retryWhen(new RetryWithDelayWhilePending(5, 1, Confirm3DSService.Pending3DSException.class, 3))
                .ignoreElement().blockingGet();
        // With the first argument at 5 rather than 500, pending stops after five calls and ends as
        // an IOException, not as the pending exception.
        assertTrue(error instanceof IOException);
        assertEquals(5, calls.get());
    }
}
