/*
 * Wraps a SCRATCHOperation in a promise. On each subscribe, the anonymous single listens to the
 * operation's didFinishEvent, starts the operation, and turns the first result or error into
 * either one success value plus completion or one error. A shared finished flag keeps the token's
 * cancel child from cancelling an operation that has already delivered.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class SCRATCHPromiseHelpers {
    private SCRATCHPromiseHelpers() {
    }

    @Nonnull
    public static <T> SCRATCHPromise<T> startOperationAndGetPromise(SCRATCHOperation<T> operation) {
        return startOperationAndGetPromise(operation, null);
    }

    /**
     * Starts the operation. The promise resolves with its success value or rejects with its first
     * error. Cancelling the manager cancels the operation and rejects the promise.
     */
    @Nonnull
    public static <T> SCRATCHPromise<T> startOperationAndGetPromise(final SCRATCHOperation<T> operation, @Nullable SCRATCHSubscriptionManager subscriptionManager) {
        SCRATCHObservable.SCRATCHSingle<T> single = new SCRATCHObservable.SCRATCHSingle<T>(null) {
            @Override
            @javax.annotation.Nonnull
            public Token subscribe(Callback<T> callback) {
                final CallbackWithLifecycle<T> downstream = asCallbackWithLifecycle(callback);
                final ChainedToken token = new ChainedToken();
                // If the token is cancelled during notifySubscribe, the operation is neither
                // listened to nor started.
                notifySubscribe(downstream, token);
                if (token.isCancelled()) {
                    return token;
                }
                final java.util.concurrent.atomic.AtomicBoolean finished = new java.util.concurrent.atomic.AtomicBoolean();
                token.addChild(new SCRATCHCancelable() {
                    @Override
                    public void cancel() {
                        if (!finished.get()) {
                            operation.cancel();
                        }
                    }
                });
                // Listening starts before operation.start(), so the listener is in place even if
                // the operation finishes during start.
                token.setUpstream(operation.didFinishEvent().subscribe(new CallbackWithLifecycle<SCRATCHOperationResult<T>>() {
                    @Override
                    public void onSubscribe(Token resultToken) {
                        // Sets the upstream as soon as the result subscription exists, before the
                        // outer setUpstream call receives it.
                        token.setUpstream(resultToken);
                    }

                    @Override
                    public void onEvent(Token resultToken, SCRATCHOperationResult<T> result) {
                        // Only the call for which markTerminated returns true delivers; later
                        // results are dropped.
                        if (!token.markTerminated()) {
                            return;
                        }
                        // Set before notifying downstream, so when token.cancel() runs in finally
                        // the cancel child skips operation.cancel().
                        finished.set(true);
                        try {
                            if (result.hasErrors()) {
                                downstream.onError(result.getErrors().get(0));
                            } else {
                                downstream.onEvent(token, result.getSuccessValue());
                                downstream.onCompleted();
                            }
                        } finally {
                            // In finally so the token is cancelled even when a downstream callback
                            // throws.
                            token.cancel();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(com.dralanor.scratch.core.operation.SCRATCHOperationError error) {
                        // Same gate as onEvent, so an error after a result, or a second error, is
                        // ignored.
                        if (token.markTerminated()) {
                            finished.set(true);
                            try {
                                downstream.onError(error);
                            } finally {
                                token.cancel();
                            }
                        }
                    }
                }));
                operation.start();
                return token;
            }
        };
        return SCRATCHPromise.fromSingle(single, subscriptionManager);
    }
}
