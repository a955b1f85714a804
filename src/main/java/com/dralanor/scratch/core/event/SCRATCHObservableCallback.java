package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * A callback whose subscription is added to the given manager, so cancelling the manager ends it.
 */
@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public abstract class SCRATCHObservableCallback<T> implements SCRATCHObservable.CallbackWithLifecycle<T> {
    private final SCRATCHSubscriptionManager subscriptionManager;

    public SCRATCHObservableCallback(SCRATCHSubscriptionManager subscriptionManager) {
        this.subscriptionManager = subscriptionManager;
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
        onEvent(data);
    }

    protected abstract void onEvent(T data);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(SCRATCHOperationError error) {
    }
}
