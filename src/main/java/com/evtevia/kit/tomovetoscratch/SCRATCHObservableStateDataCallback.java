/*
 * Subscribes to an observable of state data and splits each event into pending, error and data
 * callbacks for a subclass. On subscription it registers its token with the master subscription
 * manager given at construction.
 */
package com.evtevia.kit.tomovetoscratch;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;

public abstract class SCRATCHObservableStateDataCallback<T> implements SCRATCHObservable.CallbackWithLifecycle<SCRATCHStateData<T>> {
    private SCRATCHObservable.Token subscriptionToken;
    private final SCRATCHSubscriptionManager masterSubscriptionManager;

    public SCRATCHObservableStateDataCallback(SCRATCHSubscriptionManager masterSubscriptionManager) {
        this.masterSubscriptionManager = Validate.notNull(masterSubscriptionManager);
    }

    @Override
    public void onSubscribe(SCRATCHObservable.Token subscriptionToken) {
        // Kept for getSubscriptionToken, which returns null until onSubscribe has run.
        this.subscriptionToken = subscriptionToken;
        this.masterSubscriptionManager.add(subscriptionToken);
    }

    public SCRATCHObservable.Token getSubscriptionToken() {
      return subscriptionToken;
    }

    @Override
    public final void onEvent(SCRATCHObservable.Token subscriptionToken, SCRATCHStateData<T> value) {
        // Each event reports pending first, then errors, then data; data is passed only when
        // non-null, so one event carrying both errors and data runs both callbacks.
        onPending(value.isPending());
        if (value.hasErrors()) {
            onError(value.getErrors());
        }
        if (value.getData() != null) {
            onData(value.getData());
        }
    }

    /**
     * Only the first error of a non-empty list reaches onError(SCRATCHOperationError); a null or
     * empty list is ignored.
     */
    public void onError(List<SCRATCHOperationError> errors) {
        if (errors != null && errors.size() > 0) {
            onError(errors.get(0));
        }
    }

    @Override
    public void onCompleted() {
    }

    protected abstract void onData(T data);

    @Override
    public void onError(SCRATCHOperationError error) {

    }

    public void onPending(Boolean pending) {

    }
}
