package com.dralanor.scratch.core.event;

import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * A thread safe class that can be used to store {@link SCRATCHCancelable} and
 * cancel them when needed. When a canceler is added once {@link #cancel()} has been called
 * the new object is immediately cancelled.
 */
@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public class SCRATCHSubscriptionManager implements SCRATCHCancelable, SCRATCHCancelable.Cleanable {

    /**
     * Static and read only in the constructor, so disableDebugging() affects only managers created
     * afterwards.
     */
    private static boolean debugEnabled = true;

    private final Queue<SCRATCHCancelable> subscriptionQueue = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean isCancelled = new AtomicBoolean();

    final Queue<SCRATCHCancelable> getSubscriptionQueue() {
        return subscriptionQueue;
    }

    /**
     * Creates a new instance of {@link SCRATCHSubscriptionManager}.
     */
    public SCRATCHSubscriptionManager() {
        if (debugEnabled) {
            SCRATCHSubscriptionManagerDebugger.register(this);
        }
    }

    /**
     * Calling {@link #cancel()} ensure that if the {@link SCRATCHSubscriptionManager}
     * is cleaned, resources will be cleaned too.
     */
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    @Override
    protected void finalize() throws Throwable {
        try {
            cancel();
        } finally {
            super.finalize();
        }
    }

    /**
     * Add a canceler to the list of cancellable instances. The instance is immediately
     * cancelled if {@link #cancel()} has been called on this {@link SCRATCHSubscriptionManager}.
     *
     * @param canceler the instance to cancel when {@link #cancel()} is called on
     *                 this {@link SCRATCHCancelable}
     * @return the instance passed in
     */
    @Nullable
    @SuppressWarnings("UnusedReturnValue")
    public <T extends SCRATCHCancelable> T add(@Nullable T canceler) {
        if (canceler != null) {
            // The item is queued before the flag is checked. If cancel() runs in between, either
            // its drain or the drain below picks the item up, so nothing added after cancellation
            // is left uncancelled.
            subscriptionQueue.add(canceler);

            if (isCancelled.get()) {
                doCancelAll();
            }
        }
        return canceler;
    }

    /**
     * Removes from this manager the {@link SCRATCHCancelable.Cleanable} instances
     * that are ready to be cleaned.
     */
    public void cleanup() {
        // The ConcurrentLinkedQueue iterator tolerates concurrent adds and polls. Items that are
        // not Cleanable are never removed here, only by cancellation.
        Iterator<SCRATCHCancelable> iter = subscriptionQueue.iterator();
        while (iter.hasNext()) {
            SCRATCHCancelable canceler = iter.next();

            if (canceler instanceof SCRATCHCancelable.Cleanable && ((SCRATCHCancelable.Cleanable) canceler).isReadyToClean()) {
                iter.remove();
            }
        }
    }

    private void doCancelAll() {
        SCRATCHCancelable canceler;
        // poll() removes each item atomically before cancelling it, so concurrent drains never
        // cancel the same item twice. After the loop the queue is empty.
        while ((canceler = subscriptionQueue.poll()) != null) {
            canceler.cancel();
        }
    }

    /**
     * Subscribe to {@link SCRATCHObservable} to receive all events.
     * The subscribed observable should be cancelled when {@link #cancel()} is called.
     *
     * @param observable the observable to subscribe to.
     * @param callback   the callback to call when an event is sent
     * @param <T>        type of data sent to callback.
     */
    public <T> void subscribe(SCRATCHObservable<T> observable, SCRATCHObservable.Callback<T> callback) {
        add(observable.subscribe(callback));
    }

    /**
     * Cancels all {@link SCRATCHCancelable} that have been added to this {@link SCRATCHSubscriptionManager}.
     * Any {@link SCRATCHCancelable} added after this call will also be cancelled.
     **/
    @Override
    public void cancel() {
        // The flag is set before draining so that any concurrent add() sees it and drains its own
        // item. Calling cancel() again only cancels items added since the last drain.
        isCancelled.set(true);
        doCancelAll();
    }

    @Override
    public boolean isReadyToClean() {
        // True once cancel() has run, which lets an enclosing manager's cleanup() drop this
        // instance.
        return isCancelled.get();
    }

    public static void disableDebugging() {
        if (debugEnabled) {
            debugEnabled = false;
            SCRATCHSubscriptionManagerDebugger.disable();
        }
    }

}
