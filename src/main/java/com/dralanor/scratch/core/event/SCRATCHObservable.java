/*
 * Subclasses implement subscribe, and most operators return an OperatorObservable that, for every
 * subscription, creates a ChainedToken, calls notifySubscribe, then subscribes its upstream with a
 * ForwardingCallback made for that token. Events travel downstream through handleEvent and
 * sendEvent, and cancellation travels upstream: cancelling a ChainedToken cancels its upstream
 * token and every child the operator attached. markTerminated lets a token deliver at most one
 * completion or error, after which the token is cancelled. The manager-based subscribe forms wrap
 * consumers in ManagedCallback so the token is put into a SCRATCHSubscriptionManager.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.transformer.SCRATCHShareOperatorTransformer;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskImpl;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * A stream of events. A subscriber receives, in order: onSubscribe (when it has a lifecycle), the
 * events sent while its token is live, then at most one of onCompleted or onError, after which
 * its token is cancelled. A cancelled token receives nothing more.
 */
@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public abstract class SCRATCHObservable<T> {
    /**
     * Error code given to the error that {@link #timeout(SCRATCHDuration)} sends.
     */
    public static final int TIMEOUT_ERROR_CODE = 408;

    /**
     * Defaults to the cleaned runtime class name; operator constructors replace it with text such
     * as "map(...)", and describe reports it.
     */
    protected String name = cleanFunctionName(getClass().getName());

    /**
     * The handle a subscriber gets; ChainedToken's unsubscribe just calls cancel.
     */
    public interface Token extends SCRATCHCancelable {
        boolean isCancelled();

        void unsubscribe();
    }

    /**
     * The token comes with every event so the callback can end its own subscription from inside.
     */
    public interface Callback<T> {
        void onEvent(Token token, T data);
    }

    /**
     * Plain callbacks are given these calls through LifecycleAdapter, which ignores them.
     */
    public interface CallbackWithLifecycle<T> extends Callback<T> {
        void onSubscribe(Token token);

        void onCompleted();

        void onError(SCRATCHOperationError error);
    }

    /**
     * A callback that wants its token before onSubscribe and before any event (a replay included).
     */
    public interface SubscriptionTokenDecorator {
        /**
         * Called by notifySubscribe before onSubscribe, so the callback holds its token before any
         * event arrives.
         */
        void decorateSubscriptionTokenSynchronous(Token token);
    }

    /**
     * The implementations here call notifySubscribe before sending anything and return the token
     * that ends the subscription.
     */
    @Nonnull
    public abstract Token subscribe(Callback<T> callback);

    /**
     * Releases what this observable holds. The base holds nothing.
     */
    public void cleanup() {
    }

    /**
     * Hook for subclasses to add fields to the node after "name" has been set.
     */
    protected void doDescribe(SCRATCHMutableJsonNode mutableJsonNode) {
    }

    @Nonnull
    public SCRATCHJsonNode describe() {
        // A new node per call from the configured JSON factory, so describe output is not shared
        // between calls.
        SCRATCHMutableJsonNode node = SCRATCHConfiguration.jsonFactory().newMutableJsonNode();
        node.setString("name", name);
        doDescribe(node);
        return node;
    }

    /**
     * Turns "com.example.Foo$1@1a2b3c" into "Foo$1", for descriptions.
     */
    @Nonnull
    public static String cleanFunctionName(@Nullable String functionName) {
        // A null name becomes the text "null", so callers always get a string.
        if (functionName == null) {
            return "null";
        }
        String result = functionName;
        // Cuts everything from '@', removing the identity hash that default toString appends.
        int at = result.indexOf('@');
        if (at >= 0) {
            result = result.substring(0, at);
        }
        int dot = result.lastIndexOf('.');
        // The guard keeps a name that ends in '.' whole instead of reducing it to nothing;
        // nested-class markers such as "Outer$Inner" survive because only dots split.
        if (dot >= 0 && dot < result.length() - 1) {
            result = result.substring(dot + 1);
        }
        return result;
    }

    // region subscribe forms

    @Deprecated
    @Nonnull
    public Token subscribe(Callback<T> callback, SCRATCHDispatchQueue consumerDispatchQueue) {
        // Deprecated forms rebuild the subscription from operators: delivery crosses the queue,
        // then the callback runs.
        return observeOn(consumerDispatchQueue).subscribe(callback);
    }

    @Deprecated
    @Nonnull
    public Token subscribeOnce(Callback<T> callback) {
        // Delivers one event, then completion, after which the token is cancelled.
        return first().subscribe(callback);
    }

    @Deprecated
    @Nonnull
    public Token subscribeOnce(Callback<T> callback, SCRATCHDispatchQueue consumerDispatchQueue) {
        // first is applied after observeOn, so the single event is taken once it has crossed the
        // queue.
        return observeOn(consumerDispatchQueue).subscribeOnce(callback);
    }

    @Deprecated
    @Nonnull
    public Token subscribeWeak(Callback<T> callback) {
        // The proxy keeps only a weak reference, so the caller must hold the callback for events
        // to keep arriving.
        return subscribe(new WeakCallbackProxy<>(asCallbackWithLifecycle(callback)));
    }

    @Deprecated
    @Nonnull
    public Token subscribeWeak(Callback<T> callback, SCRATCHDispatchQueue consumerDispatchQueue) {
        return observeOn(consumerDispatchQueue).subscribeWeak(callback);
    }

    /**
     * The subscription is added to the manager, so cancelling the manager ends it.
     */
    @Nonnull
    public Token subscribe(SCRATCHSubscriptionManager subscriptionManager, SCRATCHConsumer<? super T> consumer) {
        // Completion is ignored and errors are dropped because no error consumer is given.
        return subscribe(new ManagedCallback<T>(subscriptionManager, consumer, null));
    }

    @Nonnull
    public Token subscribe(SCRATCHSubscriptionManager subscriptionManager, SCRATCHConsumer<? super T> consumer, SCRATCHConsumer<? super SCRATCHOperationError> errorConsumer) {
        return subscribe(new ManagedCallback<T>(subscriptionManager, consumer, errorConsumer));
    }

    /**
     * The parent is held weakly and handed to the consumer with each event. Once it is collected,
     * the subscription is cancelled.
     */
    @Nonnull
    public <P> Token subscribe(SCRATCHSubscriptionManager subscriptionManager, P parent, SCRATCHConsumer2<? super T, ? super P> consumer) {
        // ManagedCallback hands this consumer its token, so the subscription is cancelled on the
        // first event after the parent is collected.
        return subscribe(new ManagedCallback<T>(subscriptionManager, new WeakParentConsumer<T, P>(parent, consumer), null));
    }

    @Nonnull
    public <P> Token subscribe(SCRATCHSubscriptionManager subscriptionManager, P parent, SCRATCHConsumer2<? super T, ? super P> consumer, SCRATCHConsumer<? super SCRATCHOperationError> errorConsumer) {
        return subscribe(new ManagedCallback<T>(subscriptionManager, new WeakParentConsumer<T, P>(parent, consumer), errorConsumer));
    }

    /**
     * Each event comes with a fresh child manager, added to the given one. The child of the
     * previous event is cancelled when the next event arrives.
     */
    @Nonnull
    public Token subscribeWithChildSubscriptionManager(final SCRATCHSubscriptionManager subscriptionManager, final SCRATCHConsumer2<? super T, SCRATCHSubscriptionManager> consumer) {
        // Holds the child manager created for the latest event, or null once it has been
        // cancelled.
        final AtomicReference<SCRATCHSubscriptionManager> currentChild = new AtomicReference<>();
        // Registered before subscribing, so cancelling the outer manager also cancels the latest
        // child and drops the reference.
        subscriptionManager.add(new SCRATCHCancelable() {
            @Override
            public void cancel() {
                SCRATCHCancelableUtil.safeCancel(currentChild.getAndSet(null));
            }
        });
        return subscribe(subscriptionManager, new SCRATCHConsumer<T>() {
            @Override
            public void accept(T data) {
                // A fresh child per event; with events A then B, A's child is cancelled before the
                // consumer sees B.
                SCRATCHSubscriptionManager child = new SCRATCHSubscriptionManager();
                SCRATCHCancelableUtil.safeCancel(currentChild.getAndSet(child));
                // Added to the outer manager as well, so cancelling that manager reaches the child
                // even without the canceller above.
                subscriptionManager.add(child);
                consumer.accept(data, child);
            }
        });
    }

    // endregion

    // region operators

    @Nonnull
    public <R> SCRATCHObservable<R> map(final SCRATCHFunction<? super T, ? extends R> function) {
        // The name is built from the function's toString, cleaned, so it can show in describe
        // output.
        return new OperatorObservable<T, R>(this, "map(" + cleanFunctionName(function.toString()) + ")") {
            @Override
            ForwardingCallback<T, R> createUpstreamCallback(CallbackWithLifecycle<R> downstream, ChainedToken token) {
                return new ForwardingCallback<T, R>(downstream, token) {
                    @Override
                    void handleEvent(T data) {
                        // The function runs on the delivering thread for every event, and its
                        // result is sent downstream.
                        sendEvent(function.apply(data));
                    }
                };
            }
        };
    }

    @Nonnull
    public SCRATCHObservable<T> filter(final SCRATCHFilter<? super T> filter) {
        return new OperatorObservable<T, T>(this, "filter(" + cleanFunctionName(filter.toString()) + ")") {
            @Override
            ForwardingCallback<T, T> createUpstreamCallback(CallbackWithLifecycle<T> downstream, ChainedToken token) {
                return new ForwardingCallback<T, T>(downstream, token) {
                    @Override
                    void handleEvent(T data) {
                        // Events that fail the filter are dropped; completion and errors still
                        // pass through the ForwardingCallback defaults.
                        if (filter.passesFilter(data)) {
                            sendEvent(data);
                        }
                    }
                };
            }
        };
    }

    /**
     * The first event, then completion.
     */
    @Nonnull
    public SCRATCHSingle<T> first() {
        // SCRATCHSingle forwards the first event, then completes and cancels its token.
        return new SCRATCHSingle<>(this);
    }

    /**
     * Events, completion and errors are delivered through the queue, in order, each subscription
     * on its own serial lane. onSubscribe stays synchronous.
     */
    @Nonnull
    public SCRATCHObservable<T> observeOn(final SCRATCHExecutionQueue queue) {
        // ObserveOnObservable gives every subscription its own serial lane on the queue.
        return new ObserveOnObservable<>(this, queue);
    }

    @Nonnull
    public <R> SCRATCHObservable<R> switchMap(final SCRATCHFunction<? super T, ? extends SCRATCHObservable<? extends R>> function) {
        return new OperatorObservable<T, R>(this, "switchMap(" + cleanFunctionName(function.toString()) + ")") {
            @Override
            ForwardingCallback<T, R> createUpstreamCallback(final CallbackWithLifecycle<R> downstream, final ChainedToken token) {
                // Token of the inner observable currently forwarded, cleared when a new outer
                // event or a cancel replaces it.
                final AtomicReference<Token> currentInner = new AtomicReference<>();
                // Set once the outer completes; the downstream completes when this holds and no
                // inner is active.
                final AtomicBoolean outerCompleted = new AtomicBoolean();
                // True from an outer event until its inner completes.
                final AtomicBoolean innerActive = new AtomicBoolean();
                // Cancelling the downstream token also ends the current inner subscription.
                token.addChild(new SCRATCHCancelable() {
                    @Override
                    public void cancel() {
                        SCRATCHCancelableUtil.safeCancel(currentInner.getAndSet(null));
                    }
                });
                return new ForwardingCallback<T, R>(downstream, token) {
                    @Override
                    void handleEvent(T data) {
                        // The previous inner is cancelled before the function runs, so its events
                        // stop before the next inner starts.
                        SCRATCHCancelableUtil.safeCancel(currentInner.getAndSet(null));
                        final SCRATCHObservable<? extends R> inner = function.apply(data);
                        // A fresh marker per outer event; inner callbacks compare it with
                        // innerGeneration, so a superseded inner that still delivers is ignored.
                        final Object generation = new Object();
                        final AtomicReference<Object> currentGeneration = innerGeneration;
                        // Set before subscribing, because an inner can send events during its own
                        // subscribe.
                        currentGeneration.set(generation);
                        innerActive.set(true);
                        Token innerToken = subscribeInner(inner, new CallbackWithLifecycle<R>() {
                            @Override
                            public void onSubscribe(Token innerToken) {
                                // Stores the inner token before subscribe returns, so an outer
                                // event arriving meanwhile finds and cancels it.
                                currentInner.set(innerToken);
                            }

                            @Override
                            public void onEvent(Token innerToken, R innerData) {
                                if (currentGeneration.get() == generation) {
                                    sendEvent(innerData);
                                }
                            }

                            @Override
                            public void onCompleted() {
                                // A superseded inner's completion is ignored; if the outer
                                // completed while this inner ran, the downstream completes only
                                // now.
                                if (currentGeneration.get() == generation) {
                                    innerActive.set(false);
                                    if (outerCompleted.get()) {
                                        sendCompleted();
                                    }
                                }
                            }

                            @Override
                            public void onError(SCRATCHOperationError error) {
                                if (currentGeneration.get() == generation) {
                                    // An inner error ends the whole subscription, and cancelling
                                    // the token then also cancels this inner.
                                    sendError(error);
                                }
                            }
                        });
                        // If another outer event replaced the generation during this subscribe,
                        // the new token is stale and is cancelled instead of stored.
                        if (currentGeneration.get() == generation) {
                            currentInner.set(innerToken);
                        } else {
                            innerToken.cancel();
                        }
                        // The downstream may be cancelled during the inner subscribe, after the
                        // canceller at the top has already run, so the inner just stored is
                        // cancelled here.
                        if (token.isCancelled()) {
                            SCRATCHCancelableUtil.safeCancel(currentInner.getAndSet(null));
                        }
                    }

                    // One marker per subscription, shared by every inner this callback starts.
                    private final AtomicReference<Object> innerGeneration = new AtomicReference<>();

                    @Override
                    public void onCompleted() {
                        // An outer completion with no active inner, including one with no events
                        // at all, completes at once; otherwise the current inner's completion
                        // finishes it.
                        outerCompleted.set(true);
                        if (!innerActive.get()) {
                            sendCompleted();
                        }
                    }
                };
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <R> Token subscribeInner(SCRATCHObservable<? extends R> inner, CallbackWithLifecycle<R> callback) {
        // The inner produces a subtype of R, so feeding its events to an R callback only ever
        // delivers R values.
        return ((SCRATCHObservable<R>) inner).subscribe(callback);
    }

    /**
     * One upstream subscription shared by all subscribers; a late subscriber gets the last event.
     */
    @Nonnull
    public SCRATCHObservable<T> share() {
        // The sharing itself is done by SCRATCHShareOperatorTransformer through compose.
        return compose(new SCRATCHShareOperatorTransformer<T>());
    }

    @Nonnull
    public SCRATCHObservable<T> startWith(final T value) {
        return new OperatorObservable<T, T>(this, "startWith") {
            @Override
            void beforeUpstreamSubscription(CallbackWithLifecycle<T> downstream, ChainedToken token) {
                // The value reaches the downstream directly, before the upstream subscription, so
                // a replaying upstream's event comes after it.
                downstream.onEvent(token, value);
            }

            @Override
            ForwardingCallback<T, T> createUpstreamCallback(CallbackWithLifecycle<T> downstream, ChainedToken token) {
                // Upstream events pass through unchanged after the start value.
                return new PassThroughCallback<>(downstream, token);
            }
        };
    }

    @Nonnull
    public SCRATCHObservable<T> distinctUntilChanged() {
        return new OperatorObservable<T, T>(this, "distinctUntilChanged") {
            @Override
            ForwardingCallback<T, T> createUpstreamCallback(CallbackWithLifecycle<T> downstream, ChainedToken token) {
                return new ForwardingCallback<T, T>(downstream, token) {
                    // A separate flag lets a first null event be sent instead of being mistaken
                    // for a repeat.
                    private boolean hasLast;
                    @Nullable
                    private T last;

                    @Override
                    void handleEvent(T data) {
                        synchronized (this) {
                            // Compared with Objects.equals, so 1, 1, 2, 1 gives 1, 2, 1; the lock
                            // only guards the comparison, and sending happens outside it.
                            if (hasLast && Objects.equals(last, data)) {
                                return;
                            }
                            hasLast = true;
                            last = data;
                        }
                        sendEvent(data);
                    }
                };
            }
        };
    }

    /**
     * When the upstream sends nothing while it is being subscribed to, the default value is sent.
     */
    @Nonnull
    public SCRATCHObservable<T> defaultValueOnSubscription(final T defaultValue) {
        return new OperatorObservable<T, T>(this, "defaultValueOnSubscription") {
            // Carries the flag from createUpstreamCallback to afterUpstreamSubscription, which
            // OperatorObservable.subscribe calls one after the other on the same thread.
            private final ThreadLocal<AtomicBoolean> receivedFlag = new ThreadLocal<>();

            @Override
            ForwardingCallback<T, T> createUpstreamCallback(CallbackWithLifecycle<T> downstream, ChainedToken token) {
                final AtomicBoolean received = new AtomicBoolean();
                receivedFlag.set(received);
                return new ForwardingCallback<T, T>(downstream, token) {
                    @Override
                    void handleEvent(T data) {
                        received.set(true);
                        sendEvent(data);
                    }
                };
            }

            @Override
            void afterUpstreamSubscription(CallbackWithLifecycle<T> downstream, ChainedToken token) {
                AtomicBoolean received = receivedFlag.get();
                // Removed at once so the thread keeps no flag after this subscription.
                receivedFlag.remove();
                // The default goes out only when nothing arrived during the upstream subscribe; a
                // replaying upstream holding 5 sends 5 and no default.
                if (received != null && received.compareAndSet(false, true) && !token.isCancelled()) {
                    downstream.onEvent(token, defaultValue);
                }
            }
        };
    }

    @Nonnull
    public SCRATCHObservable<T> doOnEvent(final SCRATCHConsumer<? super T> consumer) {
        return new OperatorObservable<T, T>(this, "doOnEvent(" + cleanFunctionName(consumer.toString()) + ")") {
            @Override
            ForwardingCallback<T, T> createUpstreamCallback(CallbackWithLifecycle<T> downstream, ChainedToken token) {
                return new ForwardingCallback<T, T>(downstream, token) {
                    @Override
                    void handleEvent(T data) {
                        // The side effect runs before the downstream sees the event.
                        consumer.accept(data);
                        sendEvent(data);
                    }
                };
            }
        };
    }

    /**
     * An event is sent only once the duration has passed without a newer one; the newer one
     * replaces it. Completion first sends a pending event.
     */
    @Nonnull
    public SCRATCHObservable<T> debounce(final SCRATCHDuration duration) {
        return new OperatorObservable<T, T>(this, "debounce(" + duration + ")") {
            @Override
            ForwardingCallback<T, T> createUpstreamCallback(CallbackWithLifecycle<T> downstream, final ChainedToken token) {
                // Holds the timer of the latest event; cancelling the token cancels it.
                final AtomicReference<SCRATCHTimer> pendingTimer = new AtomicReference<>();
                token.addChild(new SCRATCHCancelable() {
                    @Override
                    public void cancel() {
                        SCRATCHCancelableUtil.safeCancel(pendingTimer.getAndSet(null));
                    }
                });
                return new ForwardingCallback<T, T>(downstream, token) {
                    private final AtomicReference<Object> pending = new AtomicReference<>();

                    @Override
                    void handleEvent(final T data) {
                        // A fresh box per event marks that event by identity, so the comparison in
                        // flush tells apart two equal values and works for null data.
                        final Object[] box = new Object[]{data};
                        pending.set(box);
                        SCRATCHTimer timer = SCRATCHConfiguration.timerFactory().createNew();
                        // The previous event's timer is cancelled as the new one replaces it.
                        SCRATCHCancelableUtil.safeCancel(pendingTimer.getAndSet(timer));
                        timer.schedule(new SCRATCHTimerCallback() {
                            @Override
                            public void onTimeCompletion() {
                                flush(box);
                            }
                        }, duration.toMillis());
                        // A cancel during this call may have run the token's canceller before the
                        // new timer was stored, so it is cancelled here.
                        if (token.isCancelled()) {
                            SCRATCHCancelableUtil.safeCancel(pendingTimer.getAndSet(null));
                        }
                    }

                    @SuppressWarnings("unchecked")
                    private void flush(Object expected) {
                        // Sends only if this box is still pending: with a 300 ms duration, events
                        // A at 0 and B at 100 send only B, at 400 ms, even if A's timer fires.
                        if (pending.compareAndSet(expected, null)) {
                            sendEvent((T) ((Object[]) expected)[0]);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Completion stops the timer, sends the pending event at once, then
                        // completes.
                        SCRATCHCancelableUtil.safeCancel(pendingTimer.getAndSet(null));
                        Object box = pending.get();
                        if (box != null) {
                            flush(box);
                        }
                        sendCompleted();
                    }
                };
            }
        };
    }

    @Nonnull
    public SCRATCHObservable<T> skip(final int count) {
        return new OperatorObservable<T, T>(this, "skip(" + count + ")") {
            @Override
            ForwardingCallback<T, T> createUpstreamCallback(CallbackWithLifecycle<T> downstream, ChainedToken token) {
                // A separate counter per subscription; a count of zero or less lets every event
                // through.
                final AtomicInteger remaining = new AtomicInteger(count);
                return new ForwardingCallback<T, T>(downstream, token) {
                    @Override
                    void handleEvent(T data) {
                        // skip(2) on a, b, c: the counter reads 2 and 1 for a and b, which are
                        // dropped, and 0 for c, which is sent.
                        if (remaining.getAndDecrement() <= 0) {
                            sendEvent(data);
                        }
                    }
                };
            }
        };
    }

    /**
     * When no event arrives within the duration after subscribing, the subscriber gets an error
     * (code {@link #TIMEOUT_ERROR_CODE}) and the subscription ends. The first event stops the
     * clock.
     */
    @Nonnull
    public SCRATCHObservable<T> timeout(final SCRATCHDuration duration) {
        return new OperatorObservable<T, T>(this, "timeout(" + duration + ")") {
            @Override
            void beforeUpstreamSubscription(final CallbackWithLifecycle<T> downstream, final ChainedToken token) {
                // The clock starts before the upstream subscribe, so a replaying upstream's event
                // during subscribe stops it at once; as a token child, the timer ends with the
                // subscription.
                final SCRATCHTimer timer = SCRATCHConfiguration.timerFactory().createNew();
                token.addChild(timer);
                token.timer = timer;
                timer.schedule(new SCRATCHTimerCallback() {
                    @Override
                    public void onTimeCompletion() {
                        // markTerminated keeps the timeout error from also following an upstream
                        // completion or error, or from arriving after cancellation.
                        if (token.markTerminated()) {
                            try {
                                downstream.onError(new SCRATCHError(TIMEOUT_ERROR_CODE, "No event within " + duration.toMillis() + " ms"));
                            } finally {
                                // Cancelling after the error ends the upstream subscription, even
                                // if onError throws.
                                token.cancel();
                            }
                        }
                    }
                }, duration.toMillis());
            }

            @Override
            ForwardingCallback<T, T> createUpstreamCallback(CallbackWithLifecycle<T> downstream, final ChainedToken token) {
                return new ForwardingCallback<T, T>(downstream, token) {
                    @Override
                    void handleEvent(T data) {
                        // Every event cancels the timer, so only the wait before the first event
                        // is limited.
                        SCRATCHCancelableUtil.safeCancel(token.timer);
                        sendEvent(data);
                    }
                };
            }
        };
    }

    @Nonnull
    public final <R> R convert(SCRATCHFunction<? super SCRATCHObservable<T>, ? extends R> converter) {
        // Applies the converter to this observable and returns its result, which need not be an
        // observable.
        return converter.apply(this);
    }

    @Nonnull
    public final <R> SCRATCHObservable<R> compose(SCRATCHObservableTransformer<T, R> transformer) {
        // Lets a reusable transformer build the new observable from this one.
        return transformer.apply(this);
    }

    /**
     * Same events; describe() gives what the function returns for this observable.
     */
    @Nonnull
    public SCRATCHObservable<T> describeWith(final SCRATCHFunction<SCRATCHObservable<? super T>, SCRATCHJsonNode> describeFunction) {
        // Subscriptions go straight to this observable; only describe changes.
        return new DescribeWithObservable<>(this, describeFunction);
    }

    // endregion

    // region helpers for subclasses

    @Nonnull
    @SuppressWarnings("unchecked")
    protected static <T> CallbackWithLifecycle<T> asCallbackWithLifecycle(Callback<T> callback) {
        // A callback that already has lifecycle methods is used as is; a plain one is wrapped in a
        // LifecycleAdapter.
        if (callback instanceof CallbackWithLifecycle) {
            return (CallbackWithLifecycle<T>) callback;
        }
        return new LifecycleAdapter<>(callback);
    }

    /**
     * Hands the token to a decorating callback, then calls onSubscribe.
     */
    protected static <T> void notifySubscribe(CallbackWithLifecycle<T> callback, Token token) {
        // Decoration comes first, so the callback holds the token when onSubscribe runs.
        if (callback instanceof SubscriptionTokenDecorator) {
            ((SubscriptionTokenDecorator) callback).decorateSubscriptionTokenSynchronous(token);
        }
        callback.onSubscribe(token);
    }

    // endregion

    /**
     * Gives a plain callback the lifecycle calls, doing nothing for them.
     */
    @FieldsAreNonnullByDefault
    private static final class LifecycleAdapter<T> implements CallbackWithLifecycle<T>, SubscriptionTokenDecorator {
        /**
         * Also read by WeakCallbackProxy, which refers weakly to this delegate instead of the
         * adapter.
         */
        private final Callback<T> delegate;

        LifecycleAdapter(Callback<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void decorateSubscriptionTokenSynchronous(Token token) {
            // The adapter sits in front of the delegate, so decoration is passed on to it.
            if (delegate instanceof SubscriptionTokenDecorator) {
                ((SubscriptionTokenDecorator) delegate).decorateSubscriptionTokenSynchronous(token);
            }
        }

        /**
         * A plain callback has no subscribe, completion or error handling, so these calls do
         * nothing.
         */
        @Override
        public void onSubscribe(Token token) {
        }

        @Override
        public void onEvent(Token token, T data) {
            delegate.onEvent(token, data);
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(SCRATCHOperationError error) {
        }

        @Override
        public String toString() {
            // Descriptions and names show the caller's callback, not the adapter.
            return delegate.toString();
        }
    }

    /**
     * Holds its callback weakly; once the callback is collected, the next event cancels the
     * subscription.
     */
    @FieldsAreNonnullByDefault
    protected static class WeakCallbackProxy<T> implements CallbackWithLifecycle<T> {
        /**
         * The only link to the callback, so the subscription alone does not keep it reachable.
         */
        private final WeakReference<Callback<T>> weakCallback;

        public WeakCallbackProxy(CallbackWithLifecycle<T> callback) {
            // A LifecycleAdapter would be reachable only through this weak reference and collected
            // at once, so the caller's own callback is held instead.
            Callback<T> target = callback instanceof LifecycleAdapter ? ((LifecycleAdapter<T>) callback).delegate : callback;
            this.weakCallback = new WeakReference<>(target);
        }

        @Nullable
        private CallbackWithLifecycle<T> target(@Nullable Token token) {
            // Once the callback is collected, the token is cancelled when one is at hand;
            // completion and error pass no token, so they are just dropped.
            Callback<T> callback = weakCallback.get();
            if (callback == null) {
                if (token != null) {
                    token.cancel();
                }
                return null;
            }
            // Wrapped again on every call, since only the plain callback is kept.
            return asCallbackWithLifecycle(callback);
        }

        @Override
        public void onSubscribe(Token token) {
            CallbackWithLifecycle<T> target = target(token);
            if (target != null) {
                // notifySubscribe lets a decorating target receive its token before onSubscribe.
                notifySubscribe(target, token);
            }
        }

        @Override
        public void onEvent(Token token, T data) {
            CallbackWithLifecycle<T> target = target(token);
            if (target != null) {
                target.onEvent(token, data);
            }
        }

        @Override
        public void onCompleted() {
            CallbackWithLifecycle<T> target = target(null);
            if (target != null) {
                target.onCompleted();
            }
        }

        @Override
        public void onError(SCRATCHOperationError error) {
            CallbackWithLifecycle<T> target = target(null);
            if (target != null) {
                target.onError(error);
            }
        }
    }

    /**
     * Used by the manager-based subscribe forms: the token goes into the manager on subscribe.
     */
    @FieldsAreNonnullByDefault
    private static final class ManagedCallback<T> implements CallbackWithLifecycle<T> {
        private final SCRATCHSubscriptionManager subscriptionManager;
        private final SCRATCHConsumer<? super T> consumer;
        @Nullable
        private final SCRATCHConsumer<? super SCRATCHOperationError> errorConsumer;
        @Nullable
        private volatile Token token;

        ManagedCallback(SCRATCHSubscriptionManager subscriptionManager, SCRATCHConsumer<? super T> consumer, @Nullable SCRATCHConsumer<? super SCRATCHOperationError> errorConsumer) {
            this.subscriptionManager = subscriptionManager;
            this.consumer = consumer;
            this.errorConsumer = errorConsumer;
        }

        @Override
        public void onSubscribe(Token token) {
            this.token = token;
            // Cancelling the manager cancels this subscription.
            subscriptionManager.add(token);
        }

        @Override
        public void onEvent(Token token, T data) {
            // The weak-parent consumer gets the token so it can cancel the subscription once the
            // parent is gone.
            if (consumer instanceof WeakParentConsumer) {
                ((WeakParentConsumer<T, ?>) consumer).accept(data, token);
            } else {
                consumer.accept(data);
            }
        }

        /**
         * Completion needs no action here; the token is cancelled by whoever sends it.
         */
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(SCRATCHOperationError error) {
            // Errors are dropped when no error consumer was given.
            if (errorConsumer != null) {
                errorConsumer.accept(error);
            }
        }

        @Override
        public String toString() {
            return cleanFunctionName(consumer.toString());
        }
    }

    @FieldsAreNonnullByDefault
    private static final class WeakParentConsumer<T, P> implements SCRATCHConsumer<T> {
        private final WeakReference<P> weakParent;
        private final SCRATCHConsumer2<? super T, ? super P> consumer;

        WeakParentConsumer(P parent, SCRATCHConsumer2<? super T, ? super P> consumer) {
            this.weakParent = new WeakReference<>(parent);
            this.consumer = consumer;
        }

        /**
         * Used by ManagedCallback: a collected parent cancels the subscription instead of calling
         * the consumer.
         */
        void accept(T data, Token token) {
            P parent = weakParent.get();
            if (parent == null) {
                token.cancel();
            } else {
                consumer.accept(data, parent);
            }
        }

        /**
         * Without a token, an event for a collected parent is only skipped.
         */
        @Override
        public void accept(T data) {
            P parent = weakParent.get();
            if (parent != null) {
                consumer.accept(data, parent);
            }
        }

        @Override
        public String toString() {
            // Names the wrapped consumer in descriptions instead of this wrapper.
            return cleanFunctionName(consumer.toString());
        }
    }

    /**
     * The token handed to a subscriber of an operator. Cancelling it cancels the upstream
     * subscription and whatever the operator attached (timers, inner subscriptions).
     */
    @FieldsAreNonnullByDefault
    static class ChainedToken implements Token, SCRATCHCancelable.Cleanable {
        /**
         * Flips once; after it nothing more is delivered and late upstream tokens and children are
         * cancelled on arrival.
         */
        private final AtomicBoolean cancelled = new AtomicBoolean();
        /**
         * Set by the first completion or error, so a second one is not sent.
         */
        private final AtomicBoolean terminated = new AtomicBoolean();
        private final AtomicReference<SCRATCHCancelable> upstream = new AtomicReference<>();
        /**
         * Copy-on-write lets children be added while cancel iterates over them.
         */
        private final List<SCRATCHCancelable> children = new CopyOnWriteArrayList<>();
        /**
         * Set by timeout for its timer, so the first event can cancel it.
         */
        @Nullable
        volatile SCRATCHCancelable timer;

        /**
         * Called both from ForwardingCallback.onSubscribe and with the token upstream.subscribe
         * returns; the same token arriving twice is ignored.
         */
        void setUpstream(SCRATCHCancelable upstreamToken) {
            if (upstream.get() == upstreamToken) {
                return;
            }
            upstream.set(upstreamToken);
            // A cancel during the upstream subscribe, for example after a completion sent
            // synchronously, happens before the upstream token is known, so it is cancelled here.
            if (cancelled.get()) {
                upstreamToken.cancel();
            }
        }

        void addChild(SCRATCHCancelable child) {
            children.add(child);
            // A child added after cancellation is cancelled right away instead of being kept.
            if (cancelled.get()) {
                child.cancel();
            }
        }

        /**
         * True for the first caller only: it may send the single completion or error.
         */
        boolean markTerminated() {
            // A cancelled token returns false, so no completion or error follows an unsubscribe;
            // compareAndSet lets only one caller win.
            return !cancelled.get() && terminated.compareAndSet(false, true);
        }

        @Override
        public boolean isCancelled() {
            return cancelled.get();
        }

        @Override
        public void unsubscribe() {
            cancel();
        }

        @Override
        public void cancel() {
            // The compareAndSet lets only the first cancel do the work; upstream goes first, then
            // the children, which are then cleared and released.
            if (cancelled.compareAndSet(false, true)) {
                SCRATCHCancelableUtil.safeCancel(upstream.get());
                for (SCRATCHCancelable child : children) {
                    child.cancel();
                }
                children.clear();
            }
        }

        @Override
        public boolean isReadyToClean() {
            // A cancelled token can be dropped by a subscription manager's cleanup.
            return cancelled.get();
        }
    }

    /**
     * A callback given to the upstream by an operator. It drops everything once the
     * downstream token is cancelled.
     */
    @FieldsAreNonnullByDefault
    abstract static class ForwardingCallback<U, R> implements CallbackWithLifecycle<U> {
        final CallbackWithLifecycle<R> downstream;
        final ChainedToken token;

        ForwardingCallback(CallbackWithLifecycle<R> downstream, ChainedToken token) {
            this.downstream = downstream;
            this.token = token;
        }

        @Override
        public void onSubscribe(Token upstreamToken) {
            // Recording the upstream token early lets a cancel during the upstream subscribe reach
            // it.
            token.setUpstream(upstreamToken);
        }

        @Override
        public final void onEvent(Token upstreamToken, U data) {
            // An event that arrives after cancellation is dropped, and the upstream token it came
            // with is cancelled.
            if (token.isCancelled()) {
                upstreamToken.cancel();
                return;
            }
            handleEvent(data);
        }

        abstract void handleEvent(U data);

        /**
         * Rechecked at send time, since an operator may send later from a timer or a queue.
         */
        void sendEvent(R data) {
            if (!token.isCancelled()) {
                downstream.onEvent(token, data);
            }
        }

        void sendCompleted() {
            // Only the first terminal signal goes out, and the token is cancelled afterwards even
            // if the downstream throws.
            if (token.markTerminated()) {
                try {
                    downstream.onCompleted();
                } finally {
                    token.cancel();
                }
            }
        }

        void sendError(SCRATCHOperationError error) {
            if (token.markTerminated()) {
                try {
                    downstream.onError(error);
                } finally {
                    token.cancel();
                }
            }
        }

        @Override
        public void onCompleted() {
            sendCompleted();
        }

        @Override
        public void onError(SCRATCHOperationError error) {
            sendError(error);
        }

        @Override
        public String toString() {
            // Shows the downstream callback's name in descriptions.
            return downstream.toString();
        }
    }

    @FieldsAreNonnullByDefault
    static class PassThroughCallback<T> extends ForwardingCallback<T, T> {
        PassThroughCallback(CallbackWithLifecycle<T> downstream, ChainedToken token) {
            super(downstream, token);
        }

        @Override
        void handleEvent(T data) {
            // Forwards every event unchanged, still dropping them after cancellation.
            sendEvent(data);
        }
    }

    /**
     * An observable made from an upstream by an operator. Each subscription subscribes to the
     * upstream once, with the callback the operator creates for it.
     */
    @FieldsAreNonnullByDefault
    abstract static class OperatorObservable<U, R> extends SCRATCHObservable<R> {
        final SCRATCHObservable<U> upstream;

        OperatorObservable(SCRATCHObservable<U> upstream, String name) {
            this.upstream = upstream;
            // Replaces the class-derived default, so describe shows the operator, such as
            // "skip(2)".
            this.name = name;
        }

        @Nonnull
        @Override
        public Token subscribe(Callback<R> callback) {
            CallbackWithLifecycle<R> downstream = asCallbackWithLifecycle(callback);
            ChainedToken token = new ChainedToken();
            // The downstream gets its token before the hooks or the upstream subscribe can send
            // anything.
            notifySubscribe(downstream, token);
            // Each check lets a downstream that cancelled in onSubscribe or during the before hook
            // skip the rest of the setup.
            if (!token.isCancelled()) {
                beforeUpstreamSubscription(downstream, token);
            }
            if (!token.isCancelled()) {
                token.setUpstream(upstream.subscribe(createUpstreamCallback(downstream, token)));
                // The after hook runs only when the upstream was subscribed, once that subscribe
                // has returned.
                afterUpstreamSubscription(downstream, token);
            }
            return token;
        }

        void beforeUpstreamSubscription(CallbackWithLifecycle<R> downstream, ChainedToken token) {
        }

        void afterUpstreamSubscription(CallbackWithLifecycle<R> downstream, ChainedToken token) {
        }

        abstract ForwardingCallback<U, R> createUpstreamCallback(CallbackWithLifecycle<R> downstream, ChainedToken token);

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode mutableJsonNode) {
            // Operators nest: a map over a filter describes as a node whose "upstream" is the
            // filter's node, which holds its own upstream.
            mutableJsonNode.setJsonNode("upstream", upstream.describe());
        }
    }

    @FieldsAreNonnullByDefault
    private static final class ObserveOnObservable<T> extends OperatorObservable<T, T> {
        private final SCRATCHExecutionQueue queue;

        ObserveOnObservable(SCRATCHObservable<T> upstream, SCRATCHExecutionQueue queue) {
            super(upstream, "observeOn(" + cleanFunctionName(queue.toString()) + ")");
            this.queue = queue;
        }

        @Override
        ForwardingCallback<T, T> createUpstreamCallback(CallbackWithLifecycle<T> downstream, ChainedToken token) {
            // A new serial lane per subscription, so this subscriber's events, completion and
            // error run in order while other subscribers get their own lanes.
            final SCRATCHSerialQueue lane = new SCRATCHSerialQueue(queue);
            return new ForwardingCallback<T, T>(downstream, token) {
                @Override
                void handleEvent(final T data) {
                    lane.add(new SCRATCHQueueTaskImpl(SCRATCHQueueTask.Priority.NORMAL) {
                        @Override
                        public void run() {
                            // sendEvent checks the token when the task runs, so events still
                            // queued at cancellation are dropped.
                            sendEvent(data);
                        }
                    });
                }

                @Override
                public void onCompleted() {
                    lane.add(new SCRATCHQueueTaskImpl(SCRATCHQueueTask.Priority.NORMAL) {
                        @Override
                        public void run() {
                            // Completion is queued behind the events already on the lane, so it
                            // arrives after them.
                            sendCompleted();
                        }
                    });
                }

                @Override
                public void onError(final SCRATCHOperationError error) {
                    lane.add(new SCRATCHQueueTaskImpl(SCRATCHQueueTask.Priority.NORMAL) {
                        @Override
                        public void run() {
                            sendError(error);
                        }
                    });
                }
            };
        }
    }

    @FieldsAreNonnullByDefault
    private static final class DescribeWithObservable<T> extends SCRATCHObservable<T> {
        private final SCRATCHObservable<T> upstream;
        private final SCRATCHFunction<SCRATCHObservable<? super T>, SCRATCHJsonNode> describeFunction;

        DescribeWithObservable(SCRATCHObservable<T> upstream, SCRATCHFunction<SCRATCHObservable<? super T>, SCRATCHJsonNode> describeFunction) {
            this.upstream = upstream;
            this.describeFunction = describeFunction;
        }

        @Nonnull
        @Override
        public Token subscribe(Callback<T> callback) {
            // Subscriptions go straight to the upstream, so no token or callback is added.
            return upstream.subscribe(callback);
        }

        @Nonnull
        @Override
        public SCRATCHJsonNode describe() {
            // The function's result replaces the whole description, and this observable's own name
            // is not included.
            return describeFunction.apply(upstream);
        }
    }

    /**
     * An observable that sends at most one event, then completes. Made by {@link #first()} from
     * an upstream; subclasses with their own source (promises) pass null and override subscribe.
     */
    @FieldsAreNonnullByDefault
    @ParametersAreNonnullByDefault
    public static class SCRATCHSingle<T> extends SCRATCHObservable<T> {
        @Nullable
        private final SCRATCHObservable<T> upstream;

        public SCRATCHSingle(@Nullable SCRATCHObservable<T> upstream) {
            this.upstream = upstream;
            if (upstream != null) {
                // Only a single made by first() is named "first"; subclasses keep their
                // class-derived name.
                this.name = "first";
            }
        }

        @Nonnull
        @Override
        public Token subscribe(Callback<T> callback) {
            // A single without upstream reaching this method fails with this message; such
            // subclasses must supply their own subscribe.
            final SCRATCHObservable<T> source = Objects.requireNonNull(upstream, "A single without upstream must override subscribe");
            final CallbackWithLifecycle<T> downstream = asCallbackWithLifecycle(callback);
            final ChainedToken token = new ChainedToken();
            notifySubscribe(downstream, token);
            if (!token.isCancelled()) {
                token.setUpstream(source.subscribe(new ForwardingCallback<T, T>(downstream, token) {
                    @Override
                    void handleEvent(T data) {
                        // The terminated check keeps a second event that races the first from
                        // going out before completion.
                        if (!token.isCancelled() && !token.terminated.get()) {
                            sendEvent(data);
                            sendCompleted();
                        }
                    }
                }));
            }
            return token;
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode mutableJsonNode) {
            if (upstream != null) {
                mutableJsonNode.setJsonNode("upstream", upstream.describe());
            }
        }

        @Nonnull
        @Override
        public SCRATCHSingle<T> observeOn(SCRATCHExecutionQueue queue) {
            // The base operator's result is wrapped again so the chain keeps the SCRATCHSingle
            // type; its upstream already sends at most one event.
            return new SCRATCHSingle<>(super.observeOn(queue));
        }

        @Nonnull
        @Override
        public <R> SCRATCHSingle<R> map(SCRATCHFunction<? super T, ? extends R> function) {
            return new SCRATCHSingle<>(super.<R>map(function));
        }

        @Nonnull
        @Override
        public SCRATCHSingle<T> describeWith(SCRATCHFunction<SCRATCHObservable<? super T>, SCRATCHJsonNode> describeFunction) {
            return new SCRATCHSingle<>(super.describeWith(describeFunction));
        }

        @Nonnull
        @Override
        public SCRATCHSingle<T> first() {
            // A single already ends after its first event, so no new wrapper is needed.
            return this;
        }
    }
}
