/*
 * Serves as a retryWhen handler for a Flowable. Each upstream error either becomes a timer that
 * fires after the delay and triggers a resubscribe, or, once the limit is reached, the error
 * itself, which ends the stream. The retry count lives on the instance rather than per
 * subscription.
 */
package com.evsanor.pressreader.android.rx;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class RetryWithDelay implements
        Function<Flowable<Throwable>, Publisher<?>> {

    private final int mMaxRetries;
    private final int mRetryDelayMillis;
    private int mRetryCount;

    public RetryWithDelay(final int maxRetries, final int retryDelayMillis) {
        this.mMaxRetries = maxRetries;
        this.mRetryDelayMillis = retryDelayMillis;
        mRetryCount = 0;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> attempts) throws Exception {
        return attempts.flatMap(new Function<Throwable, Publisher<?>>() {
            @Override
            public Publisher<?> apply(Throwable throwable) throws Exception {
                // The count is incremented before the comparison. With maxRetries 3, the first and
                // second errors (counts 1 and 2) wait and retry, and the third error (count 3) is
                // passed on, so upstream is subscribed three times in all. With 1 or less, the
                // first error passes straight through.
                if (++mRetryCount < mMaxRetries) {
                    // When this Observable calls onNext, the original
                    // Observable will be retried (i.e. re-subscribed).
                    return Flowable.timer(mRetryDelayMillis,
                            TimeUnit.MILLISECONDS
                    );
                }

                // Max retries hit. Just pass the error along.
                return Flowable.error(throwable);
            }
        });
    }
}
