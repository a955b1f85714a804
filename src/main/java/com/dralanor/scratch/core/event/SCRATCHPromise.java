/*
 * Implements a single-outcome promise on top of the observable library: each promise owns a
 * behavior subject that receives at most one value-then-completion or one error, and every
 * subscriber attaches to that subject. Factory methods wrap a single through from(), which
 * observes it on a private serial queue and registers a cancelable, so cancelling the subscription
 * manager rejects a pending promise with a cancelled error. Every chaining method ends in
 * thenReturnWithDescriber, which subscribes to this promise, runs the user function to get an
 * inner promise, and forwards that inner promise's outcome into a new child promise. A per-promise
 * depth counter limits how many chained links subscribe directly before one is routed through the
 * global strategy's queue. Each promise also carries a describer that builds its JSON debug
 * description, usually by recursing into its upstream promise.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.SCRATCHConfiguration;
import com.dralanor.scratch.core.debug.SCRATCHDebug;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHCancelledError;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskImpl;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Completion is recorded in isCompleted by compare-and-set, so the first dispatchSuccess or
 * dispatchError wins and any later attempt goes to alreadyCompletedStrategy instead of reaching
 * subscribers.
 */
@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public class SCRATCHPromise<T> extends SCRATCHObservable.SCRATCHSingle<T> implements SCRATCHDebug.Id {

    /**
     * Starting depth for the default observe-on strategy. A fresh chain at 10 subscribes its first
     * nine links directly. The tenth link goes through the queue, and so does each link made from
     * a promise whose counter is 0; that link's child starts again at full depth.
     */
    private static final int MAXIMUM_ALLOWED_QUEUE_DEPTH = 10;
    /**
     * One shared instance is enough because NoOpConsumer holds no state; onSuccess passes it so
     * errors flow through unchanged.
     */
    private static final SCRATCHConsumer<SCRATCHOperationError> NO_ERROR_CONSUMER = new NoOpConsumer<>();

    /**
     * Public, static and mutable. Every promise reads the current value at the moment a second
     * completion is attempted, so replacing it changes behaviour for all promises.
     */
    public static SCRATCHPromiseAlreadyCompletedStrategy alreadyCompletedStrategy = new SCRATCHPromiseThrowExceptionWhenAlreadyCompleted();
    /**
     * Also global. It is read for the starting depth when a promise is built without an explicit
     * depth, and for the queue when thenReturnWithDescriber runs out of depth.
     */
    public static SCRATCHPromiseObserveOnQueueStrategy observeOnStrategy = new SCRATCHPromiseObserveOnSynchronousQueueStrategy(MAXIMUM_ALLOWED_QUEUE_DEPTH);

    /**
     * Holds the single outcome; all subscribe overloads and all describers read this subject
     * rather than the promise.
     */
    private final SCRATCHBehaviorSubject<T> observableResult;
    private final AtomicBoolean isCompleted = new AtomicBoolean();
    /**
     * Checked by dispatchSuccess only; dispatchError does not consult it.
     */
    private final AtomicBoolean isCancelled = new AtomicBoolean();
    /**
     * Counts the remaining direct chain links. thenReturnWithDescriber decrements it on this
     * promise each time the promise is chained, so chaining twice off a parent at 10 gives
     * children of 9 and 8.
     */
    private final AtomicInteger remainingAllowedQueueDepth;
    private final PromiseDescriber promiseDescriber;
    /**
     * Cancelled by both dispatch methods on every path, once an outcome has been attempted.
     */
    private final SCRATCHRetainedObjectReference<SCRATCHPromise<T>> selfRetainedReference;

    /**
     * Names the inner subject and gives it a describer that points back to this promise, so
     * describing the subject yields this promise's own description.
     */
    private SCRATCHPromise(PromiseDescriber promiseDescriber, int maximumQueueDepth) {
        super(null);
        remainingAllowedQueueDepth = new AtomicInteger(maximumQueueDepth);
        observableResult = SCRATCHObservables.behaviorSubject();
        observableResult.setName("promiseInnerResultObservable");
        observableResult.setAdditionalDescriber(new PromiseDescriberForInnerObservable<>(this, promiseDescriber));
        this.promiseDescriber = promiseDescriber;
        this.selfRetainedReference = new SCRATCHRetainedObjectReference<>(this);
    }

    /**
     * Returns a shared converter that turns an observable into a promise of its first value.
     */
    public static <T> SCRATCHFunction<SCRATCHObservable<T>, SCRATCHPromise<T>> fromFirst() {
        return FirstObservableValueToPromiseConverter.sharedInstance();
    }

    /**
     * Takes the starting depth from whichever observeOnStrategy is installed when the promise is
     * built.
     */
    private SCRATCHPromise(PromiseDescriber describer) {
        this(describer, observeOnStrategy.getMaximumAllowedQueueDepth());
    }

    @Override
    public String getDebugId() {
        // Built from the inner subject's id, so a promise and its subject can be matched in debug
        // output.
        return "SCRATCHPromise." + SCRATCHDebug.getDebugId(observableResult);
    }

    @Nonnull
    public static <T> SCRATCHPromise<T> resolved(T data) {
        // The value is wrapped in a just-observable and passed through from(), so even a resolved
        // promise settles through the same subscription path as any other single.
        return from(SCRATCHObservables.just(data), null, new DescribeResolved<>(data));
    }

    @Nonnull
    public static <T> SCRATCHPromise<T> rejected(SCRATCHOperationError error) {
        return from(SCRATCHObservables.error(error), null, new DescribeRejected<>(error));
    }

    @Nonnull
    public static <T> SCRATCHPromise<T> fromSingle(SCRATCHObservable.SCRATCHSingle<T> single) {
        return fromSingle(single, null);
    }

    @Nonnull
    public static <T> SCRATCHPromise<T> fromSingle(SCRATCHObservable.SCRATCHSingle<T> single, @Nullable SCRATCHSubscriptionManager subscriptionManager) {
        return from(single, subscriptionManager, describeFromSingle(single));
    }

    @Nonnull
    private static <T> SCRATCHPromise<T> from(SCRATCHObservable.SCRATCHSingle<T> single, @Nullable SCRATCHSubscriptionManager manager, PromiseDescriber describer) {
        final SCRATCHPromise<T> result = new SCRATCHPromise<>(describer);

        // Owns the upstream subscription and the CancelablePromise; whichever consumer settles the
        // promise first cancels it.
        final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        if (manager != null) {
            manager.add(subscriptionManager);
        }

        // All upstream deliveries and cancel tasks run on this one serial queue, which orders a
        // cancel relative to a value or error so that only one of them settles the promise.
        final SCRATCHSerialQueue queue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());
        // These local flags are shared by the two consumers below and by CancelablePromise; they
        // are separate from the promise's own fields.
        final AtomicBoolean isCancelled = new AtomicBoolean();
        final AtomicBoolean isCompleted = new AtomicBoolean();
        single.observeOn(queue).subscribe(subscriptionManager,
                new SCRATCHConsumer.WithDebugId<T>() {
            @Override
                    public void accept(T data) {
                        if (!isCancelled.get()) {
                            // isCompleted is set before dispatching, so a cancel task that runs
                            // afterwards finds it set and sends no cancelled error.
                            isCompleted.set(true);
                            result.dispatchSuccess(data);
                            // Drops the upstream subscription once the single has delivered its
                            // one outcome.
                            subscriptionManager.cancel();
                        }
            }

            @Override
            public String getDebugId() {
                return "PromiseSuccess@" + SCRATCHDebug.getDebugId(result);
            }
        }, new SCRATCHConsumer.WithDebugId<SCRATCHOperationError>() {
                    @Override
                    public void accept(SCRATCHOperationError error) {
                        // As on the success path, once a cancel task has set isCancelled, a late
                        // error is dropped.
                        if (!isCancelled.get()) {
                            isCompleted.set(true);
                            result.dispatchError(error);
                            subscriptionManager.cancel();
                        }
                    }

            @Override
            public String getDebugId() {
                return "PromiseError@" + SCRATCHDebug.getDebugId(result);
            }
                });

        // Registered last, so cancelling this subscription manager, directly or through the outer
        // manager, reaches CancelablePromise.cancel.
        subscriptionManager.add(new CancelablePromise(queue, isCancelled, isCompleted, result, subscriptionManager));

        return result;
    }

    @Nonnull
    public SCRATCHPromise<T> onSuccess(final SCRATCHConsumer<T> resolveConsumer) {
        // After the consumer runs, the child resolves with the same value. Errors reach the child
        // unchanged through NO_ERROR_CONSUMER followed by rejected(error).
        return thenWithDescriber(resolveConsumer, NO_ERROR_CONSUMER, new DescribeThenReturn<>(this, "onSuccess", SCRATCHObservable.cleanFunctionName(resolveConsumer.toString()), "---"));
    }

    @Nonnull
    public <U>SCRATCHPromise<U> onSuccessReturn(final SCRATCHFunction<T, SCRATCHPromise<U>> resolveFunction) {
        // Only the success path is replaced. NoOpRejectedFunction re-rejects with the same error,
        // so the error still reaches the child of type U.
        return thenReturnWithDescriber(resolveFunction, new NoOpRejectedFunction<>(), new DescribeThenReturn<>(this, "onSuccessReturn", SCRATCHObservable.cleanFunctionName(resolveFunction.toString()), "---"));
    }

    @Nonnull
    public SCRATCHPromise<T> onError(final SCRATCHConsumer<SCRATCHOperationError> rejectConsumer) {
        // Runs the consumer on error but still rejects the child with that same error; recovering
        // needs onErrorReturn.
        return thenWithDescriber(new NoOpConsumer<>(), rejectConsumer, new DescribeThenReturn<>(this, "onError", "---", SCRATCHObservable.cleanFunctionName(rejectConsumer.toString())));
    }

    @Nonnull
    public SCRATCHPromise<T> onErrorReturn(final SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<T>> recoverFunction) {
        // The recover function's promise becomes the child's outcome, so it can turn an error into
        // a value; values pass through via NoOpResolvedFunction.
        return thenReturnWithDescriber(new NoOpResolvedFunction<>(), recoverFunction, new DescribeThenReturn<>(this, "onErrorReturn", "---", SCRATCHObservable.cleanFunctionName(recoverFunction.toString())));
    }

    @Nonnull
    public SCRATCHPromise<T> then(final SCRATCHConsumer<T> resolveConsumer, final SCRATCHConsumer<SCRATCHOperationError> rejectConsumer) {
        return thenWithDescriber(resolveConsumer, rejectConsumer, new DescribeThenReturn<>(this, "then", SCRATCHObservable.cleanFunctionName(resolveConsumer.toString()), SCRATCHObservable.cleanFunctionName(rejectConsumer.toString())));
    }

    @Nonnull
    public SCRATCHPromise<T> thenWithDescriber(final SCRATCHConsumer<T> resolveConsumer, final SCRATCHConsumer<SCRATCHOperationError> rejectConsumer, PromiseDescriber describer) {
        return thenReturnWithDescriber(new SCRATCHFunction.WithDebugId<T, SCRATCHPromise<T>>() {
            @Override
            public SCRATCHPromise<T> apply(T data) {
                resolveConsumer.accept(data);
                // Each call builds a new resolved promise through from(), and the child subscribes
                // to that promise.
                return resolved(data);
            }

            @Override
            public String getDebugId() {
                return SCRATCHDebug.getDebugId(resolveConsumer);
            }
        }, new SCRATCHFunction.WithDebugId<SCRATCHOperationError, SCRATCHPromise<T>>() {
            @Override
            public SCRATCHPromise<T> apply(SCRATCHOperationError error) {
                rejectConsumer.accept(error);
                return rejected(error);
            }

            @Override
            public String getDebugId() {
                return SCRATCHDebug.getDebugId(rejectConsumer);
            }
        }, describer);
    }

    @Nonnull
    public <U> SCRATCHPromise<U> thenReturn(final SCRATCHFunction<T, SCRATCHPromise<U>> resolveFunction, final SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<U>> rejectFunction) {
        return thenReturnWithDescriber(resolveFunction, rejectFunction, new DescribeThenReturn<>(this, "thenReturn", SCRATCHObservable.cleanFunctionName(resolveFunction.toString()), SCRATCHObservable.cleanFunctionName(rejectFunction.toString())));
    }

    @Nonnull
    private  <U> SCRATCHPromise<U> thenReturnWithDescriber(final SCRATCHFunction<T, SCRATCHPromise<U>> onSuccess, final SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<U>> onError, PromiseDescriber describer) {
        final SCRATCHPromise<U> promise;
        // With the depth used up, the child restarts at the strategy's full depth. Otherwise this
        // promise's counter is decremented and the child inherits the new value; for example, 3
        // here gives a child of 2 and leaves this promise at 2.
        if (remainingAllowedQueueDepth.get() == 0) {
            promise = new SCRATCHPromise<>(describer);
        } else {
            promise = new SCRATCHPromise<U>(describer, remainingAllowedQueueDepth.decrementAndGet());
        }

        // Shared by the upstream subscription and every inner-promise subscription, so all of them
        // end together.
        final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        final SCRATCHConsumer<T> successWrapper = new SCRATCHConsumer.WithDebugId<T>() {
            @Override
            public void accept(T data) {
                // The inner promise comes from user code; its eventual value or error settles the
                // child, not the function's return itself.
                SCRATCHPromise<U> innerPromise = onSuccess.apply(data);
                innerPromise.subscribe(subscriptionManager, new SCRATCHConsumer.WithDebugId<U>() {
                    @Override
                    public void accept(U value) {
                        promise.dispatchSuccess(value);
                    }

                    @Override
                    public String getDebugId() {
                        return SCRATCHDebug.getDebugId(promise);
                    }
                }, new SCRATCHConsumer.WithDebugId<SCRATCHOperationError>() {
                    @Override
                    public void accept(SCRATCHOperationError error) {
                        promise.dispatchError(error);
                    }

                    @Override
                    public String getDebugId() {
                        return "PromiseError@" + SCRATCHDebug.getDebugId(promise);
                    }
                });
            }

            @Override
            public String getDebugId() {
                return "PromiseSuccessWrapper@" + SCRATCHDebug.getDebugId(onSuccess);
            }
        };

        final SCRATCHConsumer<SCRATCHOperationError> errorWrapper = new SCRATCHConsumer.WithDebugId<SCRATCHOperationError>() {
            @Override
            public void accept(SCRATCHOperationError error) {
                // Forwards the same way as the success path, so the error function may return a
                // resolved promise to recover.
                SCRATCHPromise<U> innerPromise = onError.apply(error);
                innerPromise.subscribe(subscriptionManager, new SCRATCHConsumer.WithDebugId<U>() {
                    @Override
                    public void accept(U value) {
                        promise.dispatchSuccess(value);
                    }

                    @Override
                    public String getDebugId() {
                        return SCRATCHDebug.getDebugId(promise);
                    }
                }, new SCRATCHConsumer.WithDebugId<SCRATCHOperationError>() {
                    @Override
                    public void accept(SCRATCHOperationError error) {
                        promise.dispatchError(error);
                    }

                    @Override
                    public String getDebugId() {
                        return "PromiseError@" + SCRATCHDebug.getDebugId(promise);
                    }
                });
            }

            @Override
            public String getDebugId() {
                return "PromiseError@" + SCRATCHDebug.getDebugId(onError);
            }
        };

        final SCRATCHObservable.SCRATCHSingle<T> observable;
        // Checked after the decrement above. When this promise's counter has just reached 0, or
        // was already 0, the subscription goes through observeOn on the strategy's queue, which
        // returns a new promise built by from().
        if (remainingAllowedQueueDepth.get() > 0) {
            observable = this;
        } else {
            observable = observeOn(SCRATCHPromise.observeOnStrategy.getQueueToObserveOn());
        }

        // Subscribing here starts upstream delivery into the wrappers; the child is returned
        // whether or not it has already settled.
        observable.subscribe(subscriptionManager, successWrapper, errorWrapper);

        return promise;
    }

    @Nonnull
    public SCRATCHPromise<T> onSettled(final SCRATCHAction action) {
        // The action runs on both outcomes and the outcome itself is kept, because
        // thenWithDescriber re-resolves or re-rejects with it.
        return thenWithDescriber(new SCRATCHConsumer<T>() {
            @Override
            public void accept(T data) {
                action.run();
            }
        }, new SCRATCHConsumer<SCRATCHOperationError>() {
            @Override
            public void accept(SCRATCHOperationError error) {
                action.run();
            }
        }, new OnSettledDescriber<T>(this, "onSettled", "action", SCRATCHObservable.cleanFunctionName(action.toString())));
    }

    @Nonnull
    public <U>SCRATCHPromise<U> onSettledReturn(final SCRATCHSupplier<SCRATCHPromise<U>> returnPromiseSupplier) {
        // On both paths the supplier's promise replaces the outcome: the original value or error
        // is discarded and the child takes whatever the supplied promise settles to.
        return thenReturnWithDescriber(new SCRATCHFunction<T, SCRATCHPromise<U>>() {
            @Override
            public SCRATCHPromise<U> apply(T data) {
                return returnPromiseSupplier.get();
            }
        }, new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<U>>() {
            @Override
            public SCRATCHPromise<U> apply(SCRATCHOperationError error) {
                return returnPromiseSupplier.get();
            }
        }, new OnSettledDescriber<>(this, "onSettledReturn", "supplier", SCRATCHObservable.cleanFunctionName(returnPromiseSupplier.toString())));
    }

    protected void dispatchSuccess(T data) {
        // compareAndSet lets only the first dispatch through; a second attempt goes to the
        // strategy together with the current completion and this promise's description.
        if (!isCompleted.compareAndSet(false, true)) {
            alreadyCompletedStrategy.execute("Promise already completed.\nCompletion: " + observableResult.completion + "\nPromise: " + describe());
        } else if (!isCancelled.get()) {
            // The value is sent before completion; describers later read it back through
            // getLastResult.
            observableResult.notifyEvent(data);
            observableResult.dispatchOnCompleted();
        }
        // Runs on every path, including the already-completed one.
        selfRetainedReference.cancel();
    }

    protected void dispatchError(SCRATCHOperationError error) {
        if (!isCompleted.compareAndSet(false, true)) {
            alreadyCompletedStrategy.execute("Promise is already completed.\nCompletion: " + observableResult.completion + "\nPromise: " + describe());
        } else {
            observableResult.dispatchOnError(error);
        }
        selfRetainedReference.cancel();
    }

    @Override
    @Nonnull
    public SCRATCHObservable.Token subscribe(SCRATCHObservable.Callback<T> callback) {
        // Delegates to the inner subject; the promise keeps no subscriber list of its own.
        return observableResult.subscribe(callback);
    }

    @Override
    public void cleanup() {
        observableResult.cleanup();
    }

    @Override
    @Nonnull
    public SCRATCHObservable.Token subscribe(SCRATCHObservable.Callback<T> callback, SCRATCHDispatchQueue dispatchQueue) {
        // observeOn is applied to the inner subject, so callbacks run on dispatchQueue.
        return observableResult.observeOn(dispatchQueue).subscribe(callback);
    }

    @Override
    protected void doDescribe(SCRATCHMutableJsonNode mutableJsonNode) {
        mutableJsonNode.setString("name", name);
        mutableJsonNode.setJsonNode("observableResult", observableResult.describe());
    }

    @Override
    @Nonnull
    public SCRATCHPromise<T> observeOn(@Nonnull SCRATCHExecutionQueue queue) {
        // Wraps the base observeOn result with from() so that chaining keeps returning promises;
        // thenReturnWithDescriber relies on this when it moves onto the strategy's queue.
        return from(super.observeOn(queue), null, new DescribeObserveOn<>(this, queue.toString()));
    }

    @Override
    @Nonnull
    public <R> SCRATCHPromise<R> map(@Nonnull SCRATCHFunction<? super T, ? extends R> function) {
        // Mapping yields a new promise with its own describer; the describer is typed on the
        // upstream T, not R.
        return from(super.map(function), null, new DescribeMap<T>(this, SCRATCHObservable.cleanFunctionName(function.toString())));
    }

    @Override
    @Nonnull
    public SCRATCHPromise<T> describeWith(@Nonnull SCRATCHFunction<SCRATCHObservable<? super T>, SCRATCHJsonNode> describePromiseForwardBlock) {
        // The override describer wraps this promise, and the forward block is applied to it when
        // the new promise is described.
        return from(super.describeWith(describePromiseForwardBlock), null, new DescribeOverrideWithFunction<T>(this, describePromiseForwardBlock));
    }

    @Override
    @Nonnull
    public SCRATCHJsonNode describe() {
        // Each call fills a fresh node through this promise's describer. Chained describers call
        // describe() on their upstream, so the result nests back to the first promise of the
        // chain.
        final SCRATCHMutableJsonNode mutableJsonNode = SCRATCHConfiguration.jsonFactory().newMutableJsonNode();
        promiseDescriber.doDescribe(this, mutableJsonNode);
        return mutableJsonNode;
    }

    @Nonnull
    public final <R>SCRATCHPromise<R> composePromise(@Nonnull SCRATCHPromiseTransformer<? super T, ? extends R> transformer) {
        // Casts the transformer's result to a promise of R.
        return (SCRATCHPromise<R>) transformer.apply(this);
    }

    @Nonnull
    public final <R> R convertPromise(@Nonnull SCRATCHFunction<? super SCRATCHPromise<T>, ? extends R> converter) {
        return converter.apply(this);
    }

    /**
     * Turns cancellation of the subscription manager into a cancelled rejection, using the flags,
     * serial queue, promise and manager that from() created.
     */
    private static class CancelablePromise implements SCRATCHCancelable, SCRATCHCancelable.Cleanable {

        private final SCRATCHSerialQueue serialQueue;
        private final AtomicBoolean isCancelled;
        private final AtomicBoolean isCompleted;
        private final SCRATCHPromise result;
        private final SCRATCHSubscriptionManager subscriptionManager;

        public CancelablePromise(SCRATCHSerialQueue serialQueue, AtomicBoolean isCancelled, AtomicBoolean isCompleted, SCRATCHPromise result, SCRATCHSubscriptionManager subscriptionManager) {
            this.serialQueue = serialQueue;
            this.isCancelled = isCancelled;
            this.isCompleted = isCompleted;
            this.result = result;
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        public void cancel() {
            // Queued rather than run inline, so it cannot interleave with a value or error being
            // delivered on the same serial queue.
            serialQueue.add(new SCRATCHQueueTaskImpl(SCRATCHQueueTask.Priority.NORMAL) {
                @Override
                public void run() {
                    // Set first so that any upstream delivery queued after this task is ignored by
                    // from()'s consumers.
                    CancelablePromise.this.isCancelled.set(true);
                    // If the single has already delivered, nothing is dispatched, so a completed
                    // promise is never overwritten by a cancelled error.
                    if (!CancelablePromise.this.isCompleted.get()) {
                        CancelablePromise.this.result.dispatchError(SCRATCHCancelledError.sharedInstance());
                        CancelablePromise.this.subscriptionManager.cancel();
                    }
                }

                @Override
                public String getDebugId() {
                    return "PromiseCancel@" + SCRATCHDebug.getDebugId(CancelablePromise.this.result);
                }
            });
        }

        @Override
        public boolean isReadyToClean() {
            // Ready as soon as either a cancel has run or an outcome has been delivered.
            return isCancelled.get() || isCompleted.get();
        }
    }

    /**
     * Builds a promise's debug JSON; each promise holds one, chosen by the factory or chaining
     * method that created it.
     */
    interface PromiseDescriber {
        void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode mutableJsonNode);

        interface WithDebugId extends PromiseDescriber, SCRATCHDebug.Id {}
    }

    @FieldsAreNonnullByDefault
    @ParametersAreNonnullByDefault
    private static class PromiseDescriberForInnerObservable<T> implements SCRATCHObservableImpl.ObservableDescriber {
        private final SCRATCHWeakReference<SCRATCHPromise<T>> weakParent;
        private final PromiseDescriber promiseDescriber;
        public PromiseDescriberForInnerObservable(SCRATCHPromise<T> parent, PromiseDescriber promiseDescriber) {
            this.weakParent = new SCRATCHWeakReference<>(parent);
            this.promiseDescriber = promiseDescriber;
        }

        @Override
        public void doDescribe(SCRATCHMutableJsonNode mutableJsonNode) {
            SCRATCHPromise<T> parentStrongRef = weakParent.get();
            if (parentStrongRef != null) {
                promiseDescriber.doDescribe(parentStrongRef, mutableJsonNode);
            }
        }
    }

    @FieldsAreNonnullByDefault
    @ParametersAreNonnullByDefault
    private static class NoOpConsumer<T> implements SCRATCHConsumer<T> {
        @Override
        public void accept(T data) {
            // Do nothing
        }
    }

    /**
     * Passes a value through as a new resolved promise; onErrorReturn uses it for the success
     * side.
     */
    @FieldsAreNonnullByDefault
    @ParametersAreNonnullByDefault
    private static class NoOpResolvedFunction<T> implements SCRATCHFunction<T, SCRATCHPromise<T>> {
        @Override
        public SCRATCHPromise<T> apply(T data) {
            return SCRATCHPromise.resolved(data);
        }
    }

    /**
     * Passes an error through as a new rejected promise; onSuccessReturn uses it, and it also
     * changes the promise type to U.
     */
    @FieldsAreNonnullByDefault
    @ParametersAreNonnullByDefault
    private static class NoOpRejectedFunction<T> implements SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<T>> {
        @Override
        public SCRATCHPromise<T> apply(SCRATCHOperationError error) {
            return SCRATCHPromise.rejected(error);
        }
    }

    /**
     * Describes a promise built by resolved() and records the string form of the value.
     */
    private static class DescribeResolved<T> implements PromiseDescriber {
        private final T resolvedValue;
        public DescribeResolved(T resolvedValue) {
            this.resolvedValue = resolvedValue;
        }

        @Override
        public void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode mutableJsonNode) {
            mutableJsonNode.setString("name", "SCRATCHPromise.resolved");
            mutableJsonNode.setString("resolvedValue", resolvedValue.toString());
        }
    }

    /**
     * Describes a promise built by rejected() and records the string form of the error.
     */
    private static class DescribeRejected<T> implements PromiseDescriber {
        private final SCRATCHOperationError error;
        public DescribeRejected(SCRATCHOperationError error) {
            this.error = error;
        }

        @Override
        public void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode mutableJsonNode) {
            mutableJsonNode.setString("name", "SCRATCHPromise.rejected");
            mutableJsonNode.setString("error", error.toString());
        }
    }

    /**
     * Describes a promise made from a single and nests the single's own description under
     * upstream.
     */
    private static PromiseDescriber describeFromSingle(final SCRATCHObservable.SCRATCHSingle<?> single) {
        return new PromiseDescriber.WithDebugId() {
            @Override
            public void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode mutableJsonNode) {
                mutableJsonNode.setString("name", "SCRATCHPromise.fromSingle");
                // Read from the given promise's subject at describe time, so the output shows the
                // current state, not the state at creation.
                mutableJsonNode.setString("completion", "" + promise.observableResult.completion);
                mutableJsonNode.setString("resolvedValue", "" + promise.observableResult.getLastResult());
                mutableJsonNode.setJsonNode("upstream", single.describe());
            }

            @Override
            public String getDebugId() {
                return "PromiseDescriber@" + SCRATCHDebug.getDebugId(single);
            }
        };
    }

    /**
     * Used by every then-style method: name is the method, and "---" marks the side that has no
     * user function.
     */
    private static class DescribeThenReturn<T> implements PromiseDescriber {
        private final SCRATCHPromise<T> upstreamPromise;
        private final String name;
        private final String onSuccessId;
        private final String onErrorId;

        public DescribeThenReturn(SCRATCHPromise<T> upstreamPromise, String name, String onSuccessId, String onErrorId) {
            this.upstreamPromise = upstreamPromise;
            this.name = name;
            this.onSuccessId = onSuccessId;
            this.onErrorId = onErrorId;
        }

        @Override
        public void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode mutableJsonNode) {
            mutableJsonNode.setString("name", "SCRATCHPromise." + name);
            mutableJsonNode.setString("onSuccess", onSuccessId);
            mutableJsonNode.setString("onError", onErrorId);
            mutableJsonNode.setString("completion", "" + promise.observableResult.completion);
            mutableJsonNode.setString("resolvedValue", "" + promise.observableResult.getLastResult());
            // Holding upstreamPromise keeps the upstream promise reachable from the child and
            // makes describe() recurse to the start of the chain.
            mutableJsonNode.setJsonNode("upstreamPromise", upstreamPromise.describe());
        }
    }

    /**
     * Shared by onSettled and onSettledReturn; consumerType becomes the JSON key, "action" or
     * "supplier".
     */
    private static class OnSettledDescriber<T> implements PromiseDescriber {
        private final SCRATCHPromise<T> upstreamPromise;
        private final String name;
        private final String consumerType;
        private final String consumerDescription;

        public OnSettledDescriber(SCRATCHPromise<T> upstreamPromise, String name, String consumerType, String consumerDescription) {
            this.upstreamPromise = upstreamPromise;
            this.name = name;
            this.consumerType = consumerType;
            this.consumerDescription = consumerDescription;
        }

        @Override
        public void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode mutableJsonNode) {
            mutableJsonNode.setString("name", "SCRATCHPromise." + name);
            mutableJsonNode.setString(consumerType, consumerDescription);
            mutableJsonNode.setString("completion", "" + promise.observableResult.completion);
            mutableJsonNode.setString("resolvedValue", "" + promise.observableResult.getLastResult());
            mutableJsonNode.setJsonNode("upstreamPromise", upstreamPromise.describe());
        }
    }

    private static class DescribeObserveOn<T> implements PromiseDescriber {
        private final SCRATCHPromise<T> upstreamPromise;
        private final String queueId;

        public DescribeObserveOn(SCRATCHPromise<T> upstreamPromise, String queueId) {
            this.upstreamPromise = upstreamPromise;
            this.queueId = queueId;
        }

        @Override
        public void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode mutableJsonNode) {
            mutableJsonNode.setString("name", "SCRATCHPromise.observeOn");
            // The queue is recorded through its toString, taken when observeOn was called.
            mutableJsonNode.setString("observeOnQueue", queueId);
            mutableJsonNode.setString("completion", "" + promise.observableResult.completion);
            mutableJsonNode.setString("resolvedValue", "" + promise.observableResult.getLastResult());
            mutableJsonNode.setJsonNode("upstreamPromise", upstreamPromise.describe());
        }
    }

    private static class DescribeMap<T> implements PromiseDescriber {
        private final SCRATCHPromise<T> upstreamPromise;
        private final String functionId;

        public DescribeMap(SCRATCHPromise<T> upstreamPromise, String functionId) {
            this.upstreamPromise = upstreamPromise;
            this.functionId = functionId;
        }

        @Override
        public void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode mutableJsonNode) {
            mutableJsonNode.setString("name", "SCRATCHPromise.map");
            // functionId is the cleaned toString of the map function.
            mutableJsonNode.setString("mapFunction", functionId);
            mutableJsonNode.setString("completion", "" + promise.observableResult.completion);
            mutableJsonNode.setString("resolvedValue", "" + promise.observableResult.getLastResult());
            mutableJsonNode.setJsonNode("upstreamPromise", upstreamPromise.describe());
        }
    }

    /**
     * Replaces the usual fields with the result of the given function applied to the upstream
     * promise, so completion and value are not written.
     */
    private static class DescribeOverrideWithFunction<T> implements PromiseDescriber {
        private final SCRATCHPromise<T> upstreamPromise;
        private final SCRATCHFunction<SCRATCHObservable<? super T>, SCRATCHJsonNode> describeFunction;

        public DescribeOverrideWithFunction(SCRATCHPromise upstreamPromise, SCRATCHFunction<SCRATCHObservable<? super T>, SCRATCHJsonNode> describeFunction) {
            this.upstreamPromise = upstreamPromise;
            this.describeFunction = describeFunction;
        }

        @Override
        public void doDescribe(SCRATCHPromise<?> promise, SCRATCHMutableJsonNode mutableJsonNode) {
            mutableJsonNode.setJsonNode("descriptionOverride", describeFunction.apply(upstreamPromise));
        }
    }

    /**
     * Holds no state, so a single raw-typed instance serves every element type.
     */
    private static class FirstObservableValueToPromiseConverter<T> implements SCRATCHFunction<SCRATCHObservable<T>, SCRATCHPromise<T>> {

        private static final FirstObservableValueToPromiseConverter sharedInstance = new FirstObservableValueToPromiseConverter();

        public static <T> SCRATCHFunction<SCRATCHObservable<T>, SCRATCHPromise<T>> sharedInstance() {
            return sharedInstance;
        }

        @Override
        public SCRATCHPromise<T> apply(SCRATCHObservable<T> observable) {
            // Only the first value is taken; the conversion goes through fromSingle with no
            // subscription manager.
            return fromSingle(observable.first());
        }
    }
}
