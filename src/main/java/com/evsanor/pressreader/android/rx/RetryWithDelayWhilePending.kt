package com.evsanor.pressreader.android.rx

import io.reactivex.Flowable
import io.reactivex.functions.Function
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

/**
 *
 * Retries with a delay unconditionally while fewer than maxUnconditionalRetires attempts were made.
 * After that, retries continue only while the Throwable is a pendingException and maxRetries is not reached.
 * Otherwise, the exception is passed along.
 *
 */
class RetryWithDelayWhilePending(private val maxRetries: Int,
                                 private val retryDelayMillis: Int,
                                 private val pendingException: Class<*>,
                                 private val maxUnconditionalRetires: Int = 3) : Function<Flowable<Throwable>, Publisher<*>> {
    /**
     * The count lives in the instance and is never reset, so reusing one instance keeps counting
     * across subscriptions.
     */
    private var retryCount: Int = 0

    /**
     * With maxUnconditionalRetires 3 and maxRetries 5, errors 1 and 2 always retry, errors 3 and 4
     * retry only if pending, and error 5 passes on.
     */
    override fun apply(throwableFlowable: Flowable<Throwable>): Publisher<*> {
        return throwableFlowable.flatMap { throwable ->
            if (++retryCount < maxUnconditionalRetires || retryCount < maxRetries && pendingException.isInstance(throwable)) {
                // emitting from the timer re-subscribes the original source
                Flowable.timer(retryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
            } else {
                // max retries hit, pass the error along
                Flowable.error<Any>(throwable)
            }
        }
    }
}
