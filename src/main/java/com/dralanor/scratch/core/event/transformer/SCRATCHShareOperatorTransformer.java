/*
 * Turns one upstream observable into a shared one. All subscribers share a single upstream
 * subscription, which is opened when the first subscriber arrives and cancelled when the last one
 * leaves. The inner Observer records each upstream event, completion or error in lastSeen and fans
 * it out to a snapshot of the current subscribers, so a late subscriber immediately receives the
 * latest event and any terminal signal. The observers map, the upstream token reference and
 * lastSeen are shared by reference among Observable, Observer and every SubscriptionToken, and
 * every change to membership is made while holding the observers monitor.
 */
package com.dralanor.scratch.core.event.transformer;

import com.dralanor.scratch.core.debug.SCRATCHDebug;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@FieldsAreNonnullByDefault
public final class SCRATCHShareOperatorTransformer<T> implements SCRATCHObservableTransformer<T, T>, Serializable {
    @Nonnull
    @Override
    public SCRATCHObservable<T> apply(@Nonnull SCRATCHObservable<T> upstream) {
        // Each apply call builds a new shared observable, so sharing happens within one returned
        // instance, not across calls.
        return new Observable<T>(upstream);
    }

    @FieldsAreNonnullByDefault
    private static class Observable<T> extends SCRATCHObservable<T> {
        private final SCRATCHObservable<T> upstream;
        /**
         * Holds the live upstream subscription; it is set to null when the last subscriber
         * cancels.
         */
        private final AtomicReference<SCRATCHObservable.Token> upstreamSubscriptionToken = new AtomicReference<SCRATCHObservable.Token>();
        /**
         * Maps each active subscriber to its token. The concurrent map allows doDescribe to read
         * its size without locking, while compound updates still synchronize on this map.
         */
        private final java.util.Map<CallbackWithLifecycle<? super T>, Token> observers = new ConcurrentHashMap<CallbackWithLifecycle<? super T>, Token>();
        /**
         * Replay state, holding the last event and any terminal signal; it is reset to the empty
         * marker whenever the subscriber count drops to zero.
         */
        private final AtomicReference<LastSeen<T>> lastSeen = new AtomicReference<LastSeen<T>>(LastSeen.<T>noLastSeen());

        private Observable(@Nonnull SCRATCHObservable<T> upstream) {
            this.upstream = upstream;
            this.name = "share";
        }

        @Nonnull
        private Token subscribeActual(@Nonnull CallbackWithLifecycle<? super T> callback) {
            // The whole subscription runs under the observers lock, so it cannot interleave with
            // Observer taking a snapshot or a token removing the last subscriber.
            synchronized (observers) {
                // For a first subscriber, stale replay state is cleared before subscribing
                // upstream, so an upstream that emits during subscribe writes fresh state. The
                // previously held token, normally null after the last cancel, is cancelled once it
                // has been replaced.
                if (observers.isEmpty()) {
                    lastSeen.set(LastSeen.<T>noLastSeen());
                    SCRATCHCancelableUtil.safeCancel(upstreamSubscriptionToken.getAndSet(upstream.subscribe(new Observer<T>(observers, lastSeen))));
                }

                // The token is created before the callback joins observers, so a cancel during
                // onSubscribe or replay finds nothing to remove.
                Token subscriptionToken = new SubscriptionToken<T>(upstreamSubscriptionToken, observers, lastSeen, callback);

                // Decoration happens before onSubscribe so the callback already sees the decorated
                // token there.
                if (callback instanceof SubscriptionTokenDecorator) {
                    ((SubscriptionTokenDecorator) callback).decorateSubscriptionTokenSynchronous(subscriptionToken);
                }

                callback.onSubscribe(subscriptionToken);
                // lastSeen is read after onSubscribe, so anything the upstream emitted
                // synchronously during its subscribe above is replayed.
                LastSeen<T> lastSeenCopy = lastSeen.get();

                // Replay is skipped if the callback cancelled in onSubscribe; a null event is
                // never replayed, so a null emitted upstream looks the same as no event.
                if (!subscriptionToken.isCancelled()
                        && lastSeenCopy.onEvent != null) {
                    callback.onEvent(subscriptionToken, lastSeenCopy.onEvent);
                }

                // The terminal signal is replayed after the event, and completion wins over error.
                // The token is cancelled even if the callback throws. Because the callback is not
                // yet registered, that cancel finds the map empty when this is the only
                // subscriber, which cancels the upstream subscription and resets lastSeen, so the
                // next subscriber subscribes upstream afresh.
                if (!subscriptionToken.isCancelled()) {
                    if (lastSeenCopy.onCompleted) {
                        try {
                            callback.onCompleted();
                        } finally {
                            subscriptionToken.cancel();
                        }
                    } else if (lastSeenCopy.onError != null) {
                        try {
                            callback.onError(lastSeenCopy.onError);
                        } finally {
                            subscriptionToken.cancel();
                        }
                    }
                }

                // Only a still-active subscriber is registered, so one that cancelled during
                // replay is never notified by Observer.
                if (!subscriptionToken.isCancelled()) {
                    observers.put(callback, subscriptionToken);
                }
                return subscriptionToken;
            }
        }

        @FieldsAreNonnullByDefault
        private static class Observer<T> implements CallbackWithLifecycle<T>, SCRATCHDebug.Id {
            private final java.util.Map<CallbackWithLifecycle<? super T>, Token> observers;
            private final AtomicReference<LastSeen<T>> lastSeen;

            private Observer(@Nonnull java.util.Map<CallbackWithLifecycle<? super T>, Token> observers, @Nonnull AtomicReference<LastSeen<T>> lastSeen) {
                this.observers = observers;
                this.lastSeen = lastSeen;
            }

            @Override
            public void onSubscribe(@Nonnull Token subscriptionToken) {
            }

            @Override
            public void onEvent(@Nonnull Token token, T event) {
                List<java.util.Map.Entry<CallbackWithLifecycle<? super T>, Token>> copy;
                // lastSeen is updated and the snapshot taken under one lock, so a subscriber
                // joining concurrently either is in the snapshot or replays this event afterwards.
                // Delivery happens outside the lock.
                synchronized (observers) {
                    // A new event replaces the whole state, dropping any earlier completion or
                    // error flags.
                    lastSeen.set(new LastSeen<T>(event, false, null));
                    copy = new ArrayList<java.util.Map.Entry<CallbackWithLifecycle<? super T>, Token>>(observers.entrySet());
                }

                for (java.util.Map.Entry<CallbackWithLifecycle<? super T>, Token> entry : copy) {
                    // Skips subscribers whose tokens were cancelled after the snapshot was taken.
                    if (!entry.getValue().isCancelled()) {
                        entry.getKey().onEvent(entry.getValue(), event);
                    }
                }
            }

            @Override
            public void onCompleted() {
                List<java.util.Map.Entry<CallbackWithLifecycle<? super T>, Token>> copy;
                synchronized (observers) {
                    // Keeps the last event so a late subscriber replays it before the completion.
                    lastSeen.set(new LastSeen<T>(lastSeen.get().onEvent, true, null));
                    copy = new ArrayList<java.util.Map.Entry<CallbackWithLifecycle<? super T>, Token>>(observers.entrySet());
                }

                for (java.util.Map.Entry<CallbackWithLifecycle<? super T>, Token> entry : copy) {
                    if (!entry.getValue().isCancelled()) {
                        // Each token is cancelled after notification even if the callback throws.
                        // Cancelling the final one cancels the upstream subscription and resets
                        // lastSeen, so once every subscriber has been completed, the next
                        // subscriber starts a fresh upstream subscription.
                        try {
                            entry.getKey().onCompleted();
                        } finally {
                            entry.getValue().cancel();
                        }
                    }
                }
            }

            @Override
            public void onError(@Nonnull SCRATCHOperationError e) {
                List<java.util.Map.Entry<CallbackWithLifecycle<? super T>, Token>> copy;
                synchronized (observers) {
                    // Keeps the last event and records the error with the completion flag off, so
                    // replay delivers the event and then onError.
                    lastSeen.set(new LastSeen<T>(lastSeen.get().onEvent, false, e));
                    copy = new ArrayList<java.util.Map.Entry<CallbackWithLifecycle<? super T>, Token>>(observers.entrySet());
                }

                for (java.util.Map.Entry<CallbackWithLifecycle<? super T>, Token> entry : copy) {
                    if (!entry.getValue().isCancelled()) {
                        try {
                            entry.getKey().onError(e);
                        } finally {
                            // As with completion, cancelling here unregisters the subscriber and
                            // tears down the upstream subscription once none remain.
                            entry.getValue().cancel();
                        }
                    }
                }
            }

            @Override
            public String getDebugId() {
                List<CallbackWithLifecycle<? super T>> observersCopy;
                synchronized (observers) {
                    // Copies the keys under the lock so the debug string is built from a
                    // consistent set of subscribers.
                    observersCopy = new ArrayList<CallbackWithLifecycle<? super T>>(observers.keySet());
                }
                StringBuilder sb = new StringBuilder(2000);
                sb.append("SCRATCHObservableShare(");
                boolean first = true;
                for (CallbackWithLifecycle<? super T> observer : observersCopy) {
                    if (!first) {
                        sb.append(",");
                    }
                    first = false;
                    sb.append(SCRATCHDebug.getDebugId(observer));
                }
                return sb.append(")").toString();
            }
        }

        @FieldsAreNonnullByDefault
        @ParametersAreNonnullByDefault
        private static class SubscriptionToken<T> implements Token, SCRATCHCancelable.Cleanable {
            private final AtomicReference<Token> upstreamSubscriptionToken;
            private final java.util.Map<CallbackWithLifecycle<? super T>, Token> observers;
            private final AtomicReference<LastSeen<T>> lastSeen;
            /**
             * The reference is cleared on removal, so a cancelled token no longer refers to its
             * callback.
             */
            private final AtomicReference<CallbackWithLifecycle<? super T>> observer;
            private final AtomicBoolean isCancelled;

            private SubscriptionToken(AtomicReference<Token> upstreamSubscriptionToken, java.util.Map<CallbackWithLifecycle<? super T>, Token> observers, AtomicReference<LastSeen<T>> lastSeen, CallbackWithLifecycle<? super T> observer) {
                this.upstreamSubscriptionToken = upstreamSubscriptionToken;
                this.observers = observers;
                this.lastSeen = lastSeen;
                this.observer = new AtomicReference<CallbackWithLifecycle<? super T>>(observer);
                this.isCancelled = new AtomicBoolean();
            }

            @Override
            public boolean isCancelled() {
                return isCancelled.get();
            }

            @Override
            public void unsubscribe() {
                cancel();
            }

            @Override
            public boolean isReadyToClean() {
                // A token is ready to clean as soon as it is cancelled.
                return isCancelled.get();
            }

            @Override
            public void cancel() {
                // compareAndSet makes cancel idempotent: only the first call removes the observer,
                // so the cleared reference is never passed to the map a second time.
                if (isCancelled.compareAndSet(false, true)) {
                    removeObserverAndCancelSubscriptionIfLast();
                }
            }

            private void removeObserverAndCancelSubscriptionIfLast() {
                synchronized (observers) {
                    // If the callback was never registered, because it cancelled during replay,
                    // the remove does nothing.
                    observers.remove(observer.getAndSet(null));
                    // The emptiness check uses the same lock as subscribeActual, so this teardown
                    // cannot interleave with a new first subscriber opening a fresh upstream
                    // subscription.
                    if (observers.isEmpty()) {
                        SCRATCHCancelableUtil.safeCancel(upstreamSubscriptionToken.getAndSet(null));
                        lastSeen.set(LastSeen.<T>noLastSeen());
                    }
                }
            }
        }

        @FieldsAreNonnullByDefault
        @ParametersAreNonnullByDefault
        private static class LastSeen<T> implements Serializable {
            /**
             * A single empty marker is reused for every T through an unchecked cast, which holds
             * because it contains only nulls and false.
             */
            private static final LastSeen<Object> NO_LAST_SEEN = new LastSeen<Object>(null, false, null);
            @Nullable
            private final T onEvent;
            private final boolean onCompleted;
            @Nullable
            private final SCRATCHOperationError onError;

            private LastSeen(@Nullable T onEvent, boolean onCompleted, @Nullable SCRATCHOperationError onError) {
                this.onEvent = onEvent;
                this.onCompleted = onCompleted;
                this.onError = onError;
            }

            @Nonnull
            @SuppressWarnings("unchecked")
            private static <T> LastSeen<T> noLastSeen() {
                return (LastSeen<T>) NO_LAST_SEEN;
            }

            @Override
            public String toString() {
                return "LastSeen{" +
                        "onEvent=" + onEvent +
                        ", onCompleted=" + onCompleted +
                        ", onError=" + onError +
                        '}';
            }
        }

        @Override
        public void cleanup() {

        }

        @Nonnull
        @Override
        public Token subscribe(@Nonnull Callback<T> callback) {
            // Adapts the plain callback to the lifecycle form before entering the shared
            // subscription logic.
            return subscribeActual(asCallbackWithLifecycle(callback));
        }

        @Deprecated
        @Nonnull
        @Override
        public Token subscribeOnce(final @Nonnull Callback<T> callback) {
            // Goes through first(), so the one-shot subscriber still shares this observable's
            // upstream subscription.
            return first().subscribe(callback);
        }

        @Deprecated
        @Nonnull
        @Override
        public Token subscribeWeak(final @Nonnull Callback<T> callback) {
            // The weak proxy is what gets registered, so the shared observer map refers to the
            // proxy rather than to the callback directly.
            return subscribe(new WeakCallbackProxy(asCallbackWithLifecycle(callback)));
        }

        @Deprecated
        @Nonnull
        @Override
        public Token subscribe(@Nonnull Callback<T> callback, @Nonnull SCRATCHDispatchQueue consumerDispatchQueue) {
            // The dispatch queue is applied through observeOn on top of this shared observable.
            return observeOn(consumerDispatchQueue).subscribe(callback);
        }

        @Deprecated
        @Nonnull
        @Override
        public Token subscribeOnce(@Nonnull Callback<T> callback, @Nonnull SCRATCHDispatchQueue consumerDispatchQueue) {
            return observeOn(consumerDispatchQueue).subscribeOnce(callback);
        }

        @Deprecated
        @Nonnull
        @Override
        public Token subscribeWeak(@Nonnull Callback<T> callback, @Nonnull SCRATCHDispatchQueue consumerDispatchQueue) {
            // Always throws; this observable does not support this variant.
            throw new UnsupportedOperationException();
        }

        @Override
        protected void doDescribe(@Nonnull SCRATCHMutableJsonNode jsonNode) {
            // The size is read without the lock, so it reflects only a momentary count.
            jsonNode.setInt("subscribersCount", observers.size());
            jsonNode.setString("lastValue", "" + lastSeen.get());
            jsonNode.setJsonNode("upstream", upstream.describe());
        }
    }
}
