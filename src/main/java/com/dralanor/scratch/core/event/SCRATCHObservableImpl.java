/*
 * A subject that keeps its subscriptions in a copy-on-write list, and its last event and
 * completion under one lock. subscribe registers a Subscription, which is also the returned token,
 * then replays under the lock; once the subject has completed, it instead terminates the new
 * subscription without registering it. notifyEvent records the event under the lock and then
 * delivers it outside the lock to each subscription not yet cancelled. complete snapshots and
 * clears the list, then terminates each subscription, while cleanup cancels every subscription and
 * reopens the subject. Subscription.cancel removes itself from its owner's list.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * A subject: the owner sends events with notifyEvent, and every live subscriber receives them.
 * When built to replay, a new subscriber first receives the last event. After
 * dispatchOnCompleted or dispatchOnError, no event is sent any more; a subscriber then gets the
 * last event (when replaying) and the stored completion or error.
 */
@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public class SCRATCHObservableImpl<T> extends SCRATCHObservable<T> {

    /**
     * A hook for adding fields to this subject's description; it runs after the built-in fields.
     */
    public interface ObservableDescriber {
        void doDescribe(SCRATCHMutableJsonNode mutableJsonNode);
    }

    /**
     * How a subject ended. Read by descriptions.
     */
    static final class Completion {
        @Nullable
        final SCRATCHOperationError error;

        Completion(@Nullable SCRATCHOperationError error) {
            this.error = error;
        }

        @Override
        public String toString() {
            // Used by the description, so "null" there means the subject is still open.
            return error == null ? "completed" : "error(" + error.getCode() + ", " + error.getMessage() + ")";
        }
    }

    private final boolean shouldReplayLastResult;
    private final Object lock = new Object();
    /**
     * The copy-on-write list lets notifyEvent iterate without the lock while subscriptions are
     * added or cancelled; each pass sees the list as it was when the pass began.
     */
    private final List<Subscription<T>> subscriptions = new CopyOnWriteArrayList<>();
    /**
     * Kept apart from lastResult, so that a null event still counts as a last event.
     */
    private boolean hasLastResult;
    @Nullable
    private T lastResult;
    /**
     * Null while the subject is open.
     */
    @Nullable
    volatile Completion completion;
    @Nullable
    private volatile ObservableDescriber additionalDescriber;

    public SCRATCHObservableImpl(boolean shouldReplayLastResult) {
        this.shouldReplayLastResult = shouldReplayLastResult;
    }

    /**
     * The initial value counts as a last event. A replaying subject sends it to each new
     * subscriber, and notifyEventIfChanged skips an equal first event.
     */
    public SCRATCHObservableImpl(boolean shouldReplayLastResult, T initialValue) {
        this(shouldReplayLastResult);
        this.hasLastResult = true;
        this.lastResult = initialValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAdditionalDescriber(@Nullable ObservableDescriber additionalDescriber) {
        this.additionalDescriber = additionalDescriber;
    }

    @Nonnull
    @Override
    public Token subscribe(Callback<T> callback) {
        CallbackWithLifecycle<T> lifecycleCallback = asCallbackWithLifecycle(callback);
        Subscription<T> subscription = new Subscription<>(this, lifecycleCallback);
        // The callback gets its token before registration; if it cancels in onSubscribe, nothing
        // is replayed or registered.
        notifySubscribe(lifecycleCallback, subscription);
        if (subscription.isCancelled()) {
            return subscription;
        }

        boolean replay;
        T replayedValue;
        Completion completionCopy;
        synchronized (lock) {
            replay = shouldReplayLastResult && hasLastResult;
            replayedValue = lastResult;
            completionCopy = completion;
            // A completed subject registers nothing, because the subscription is terminated below
            // instead.
            if (completionCopy == null) {
                subscriptions.add(subscription);
            }
            // Replayed under the lock, so an event sent meanwhile from another thread reaches
            // the subscriber after the replayed one.
            if (replay && !subscription.isCancelled()) {
                lifecycleCallback.onEvent(subscription, replayedValue);
            }
        }

        if (completionCopy != null) {
            // Termination runs outside the lock and after any replay, so a late subscriber gets
            // the last event and then the stored completion.
            terminate(subscription, completionCopy);
        }
        return subscription;
    }

    public void notifyEvent(T event) {
        synchronized (lock) {
            // After completion, events are dropped and lastResult keeps its old value.
            if (completion != null) {
                return;
            }
            hasLastResult = true;
            lastResult = event;
        }
        // Delivery happens outside the lock, so callbacks may call back into the subject. A
        // subscription cancelled during the loop is skipped by the check.
        for (Subscription<T> subscription : subscriptions) {
            if (!subscription.isCancelled()) {
                subscription.callback.onEvent(subscription, event);
            }
        }
    }

    /**
     * Sends the event only when it differs (equals) from the last one, or when there is none.
     */
    public void notifyEventIfChanged(T event) {
        synchronized (lock) {
            // Compared with Objects.equals, so null equals null. With a last event of "a", sending
            // "a" does nothing and sending "b" sends it.
            if (hasLastResult && Objects.equals(lastResult, event)) {
                return;
            }
        }
        notifyEvent(event);
    }

    @Nullable
    public T getLastResult() {
        synchronized (lock) {
            return lastResult;
        }
    }

    boolean hasLastResult() {
        synchronized (lock) {
            return hasLastResult;
        }
    }

    /**
     * Forgets the last event, so a new subscriber gets nothing until the next one.
     */
    public void invalidateLastResult() {
        synchronized (lock) {
            hasLastResult = false;
            lastResult = null;
        }
    }

    public void dispatchOnCompleted() {
        complete(new Completion(null));
    }

    public void dispatchOnError(SCRATCHOperationError error) {
        complete(new Completion(error));
    }

    private void complete(Completion newCompletion) {
        List<Subscription<T>> toTerminate;
        synchronized (lock) {
            // Only the first completion counts; later calls return at once until cleanup resets
            // it.
            if (completion != null) {
                return;
            }
            completion = newCompletion;
            // Snapshot and clear happen together under the lock, so each subscription is
            // terminated once and the callbacks run outside the lock.
            toTerminate = new ArrayList<>(subscriptions);
            subscriptions.clear();
        }
        for (Subscription<T> subscription : toTerminate) {
            terminate(subscription, newCompletion);
        }
    }

    private static <T> void terminate(Subscription<T> subscription, Completion completion) {
        // A subscription cancelled before termination gets neither onCompleted nor onError.
        if (subscription.isCancelled()) {
            return;
        }
        try {
            if (completion.error == null) {
                subscription.callback.onCompleted();
            } else {
                subscription.callback.onError(completion.error);
            }
        } finally {
            // The finally marks the subscription cancelled even if the callback throws.
            subscription.cancel();
        }
    }

    /**
     * Ends every subscription and forgets the last event and the completion, so the subject
     * starts over.
     */
    @Override
    public void cleanup() {
        List<Subscription<T>> toCancel;
        synchronized (lock) {
            toCancel = new ArrayList<>(subscriptions);
            subscriptions.clear();
            hasLastResult = false;
            lastResult = null;
            // Resetting completion lets notifyEvent and subscribe work normally again.
            completion = null;
        }
        for (Subscription<T> subscription : toCancel) {
            // These subscriptions are cancelled without receiving onCompleted or onError.
            subscription.cancel();
        }
    }

    int getSubscriptionCount() {
        return subscriptions.size();
    }

    @Override
    protected void doDescribe(SCRATCHMutableJsonNode mutableJsonNode) {
        mutableJsonNode.setInt("subscribersCount", subscriptions.size());
        // The empty-string concatenation turns a null last event into the text "null".
        mutableJsonNode.setString("lastResult", "" + getLastResult());
        mutableJsonNode.setString("completion", "" + completion);
        ObservableDescriber describer = additionalDescriber;
        if (describer != null) {
            describer.doDescribe(mutableJsonNode);
        }
    }

    @FieldsAreNonnullByDefault
    private static final class Subscription<T> implements Token, SCRATCHCancelable.Cleanable {
        private final SCRATCHObservableImpl<T> owner;
        /**
         * Package-visible so that notifyEvent and terminate can call the subscriber directly.
         */
        final CallbackWithLifecycle<T> callback;
        private final AtomicBoolean cancelled = new AtomicBoolean();

        Subscription(SCRATCHObservableImpl<T> owner, CallbackWithLifecycle<T> callback) {
            this.owner = owner;
            this.callback = callback;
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
            // compareAndSet makes the removal happen once, even when cancel is called from several
            // threads.
            if (cancelled.compareAndSet(false, true)) {
                owner.subscriptions.remove(this);
            }
        }

        @Override
        public boolean isReadyToClean() {
            return cancelled.get();
        }
    }
}
