package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * A callback added to a manager like {@link SCRATCHObservableCallback}, that holds its parent
 * weakly and hands it to each event. Once the parent is collected, the subscription is cancelled.
 */
@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public abstract class SCRATCHObservableCallbackWithWeakParent<T, P> implements SCRATCHObservable.CallbackWithLifecycle<T> {
    private final SCRATCHSubscriptionManager subscriptionManager;
    private final WeakReference<P> weakParent;

    public SCRATCHObservableCallbackWithWeakParent(SCRATCHSubscriptionManager subscriptionManager, P parent) {
        this.subscriptionManager = subscriptionManager;
        this.weakParent = new WeakReference<>(parent);
    }

    @Nullable
    private volatile SCRATCHObservable.Token subscriptionToken;

    @Override
    public void onSubscribe(SCRATCHObservable.Token token) {
        subscriptionToken = token;
        subscriptionManager.add(token);
    }

    /**
     * The token of this callback's subscription, so it can end it. Set before the first event.
     */
    protected SCRATCHObservable.Token getSubscriptionToken() {
        return java.util.Objects.requireNonNull(subscriptionToken);
    }

    @Override
    public final void onEvent(SCRATCHObservable.Token token, T data) {
        P parent = weakParent.get();
        if (parent == null) {
            token.cancel();
        } else {
            onEvent(data, parent);
        }
    }

    protected abstract void onEvent(T data, P parent);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(SCRATCHOperationError error) {
    }
}
