/*
 * Each subscriber gets a ChainedToken that is recorded in liveTokens and joined to the base
 * subject through a PassThroughCallback. The subscribe that makes the list size one creates the
 * connection manager and calls connect, either directly or on the dispatch queue. Cancelling a
 * token removes it, and the removal that empties the list cancels that manager and invalidates the
 * last result. Holding the liveTokens lock keeps the size check and the connection swap together.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskImpl;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * A replaying subject that starts its work (connect) when its first subscriber arrives, and stops
 * it (the manager handed to connect is cancelled, the last event forgotten) when its last
 * subscriber leaves.
 */
@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public abstract class SCRATCHColdObservable<T> extends SCRATCHObservableImpl<T> {
    @Nullable
    private final SCRATCHDispatchQueue dispatchQueue;
    /**
     * Copy-on-write lets cleanup iterate while each cancel removes its own token from the list.
     */
    private final List<ChainedToken> liveTokens = new CopyOnWriteArrayList<>();
    @Nullable
    private SCRATCHSubscriptionManager connection;

    protected SCRATCHColdObservable() {
        this(null);
    }

    /**
     * @param dispatchQueue the queue connect runs on; without one it runs in the first subscribe.
     */
    protected SCRATCHColdObservable(@Nullable SCRATCHDispatchQueue dispatchQueue) {
        super(true);
        this.dispatchQueue = dispatchQueue;
    }

    /**
     * Starts the work. Everything it subscribes or schedules goes into the given manager.
     */
    protected abstract void connect(SCRATCHSubscriptionManager subscriptionManager);

    @Nonnull
    @Override
    public Token subscribe(Callback<T> callback) {
        CallbackWithLifecycle<T> downstream = asCallbackWithLifecycle(callback);
        final ChainedToken token = new ChainedToken();
        // onSubscribe runs before the token is registered, so a subscriber that cancels there
        // returns at once and never starts a connection.
        notifySubscribe(downstream, token);
        if (token.isCancelled()) {
            return token;
        }

        final SCRATCHSubscriptionManager newConnection;
        synchronized (liveTokens) {
            liveTokens.add(token);
            // Size one means no other subscriber is live, so this one opens a new connection;
            // later subscribers share it.
            if (liveTokens.size() == 1) {
                connection = new SCRATCHSubscriptionManager();
                newConnection = connection;
            } else {
                newConnection = null;
            }
        }
        // Release hangs on the token, so cancelling it, by the subscriber or by the cancel that
        // follows completion or an error, unregisters it.
        token.addChild(new SCRATCHCancelable() {
            @Override
            public void cancel() {
                release(token);
            }
        });
        // The subscriber is attached to the base subject before connect runs, so events that
        // connect sends right away can reach it.
        token.setUpstream(super.subscribe(new PassThroughCallback<>(downstream, token)));

        if (newConnection != null) {
            if (dispatchQueue == null) {
                connect(newConnection);
            } else {
                dispatchQueue.add(new SCRATCHQueueTaskImpl(SCRATCHQueueTask.Priority.NORMAL) {
                    @Override
                    public void run() {
                        // The check runs when the queued task executes, so a connection whose
                        // manager reports ready to clean by then is not started.
                        if (!newConnection.isReadyToClean()) {
                            connect(newConnection);
                        }
                    }
                });
            }
        }
        return token;
    }

    private void release(ChainedToken token) {
        SCRATCHSubscriptionManager toCancel = null;
        synchronized (liveTokens) {
            // Only removing a token that is present and leaves the list empty tears the connection
            // down.
            if (liveTokens.remove(token) && liveTokens.isEmpty()) {
                toCancel = connection;
                connection = null;
            }
        }
        // Cancelling happens outside the lock, so work run by the cancellation does not hold
        // liveTokens.
        if (toCancel != null) {
            toCancel.cancel();
            // Forgetting the last event keeps the next first subscriber, who starts a new
            // connection, from being replayed a value from the old one.
            invalidateLastResult();
        }
    }

    /**
     * Ends every subscription, and with the last one the connection.
     */
    @Override
    public void cleanup() {
        // Cancelling each token runs release, and the cancel that empties the list also ends the
        // connection before the base cleanup.
        for (ChainedToken token : liveTokens) {
            token.cancel();
        }
        super.cleanup();
    }

    @Override
    protected void doDescribe(SCRATCHMutableJsonNode mutableJsonNode) {
        super.doDescribe(mutableJsonNode);
        // Tells whether a connection manager exists right now.
        mutableJsonNode.setBoolean("connected", connection != null);
    }
}
