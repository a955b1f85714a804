/*
 * Keeps a subscription's state for subclasses: the subclass reports the current type through
 * getSubscriptionType, and this base turns that into an isSubscribed observable and stores the
 * type in key-value storage. start must run before anything relies on subscriptionManager, because
 * start creates it and then recomputes isSubscribed. stop and cancel both release the manager.
 * saveSubscriptionType writes and announces the type but does not itself refresh isSubscribed;
 * that happens only through updateIsSubscribed.
 */
package com.evtevia.kit.subscription;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;

public abstract class BaseSubscriptionService implements SubscriptionService {
    /**
     * Null until the first start call, and replaced by a new manager on each later start.
     */
    protected SCRATCHSubscriptionManager subscriptionManager;

    protected final SCRATCHKeyValueStorage keyValueStorage;
    protected final SCRATCHObservableImpl<Boolean> isSubscribedObservable = new SCRATCHObservableImpl<>(true);
    protected final SCRATCHObservableImpl<SubscriptionType> subscriptionTypeObservable = new SCRATCHObservableImpl<>(true);

    public BaseSubscriptionService(SCRATCHKeyValueStorage keyValueStorage) {
        this.keyValueStorage = keyValueStorage;
    }

    @Override
    public void cancel() {
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
    }

    @Override
    public void start() {
        subscriptionManager = new SCRATCHSubscriptionManager();

        updateIsSubscribed();
    }

    @Override
    public void stop() {
        cancel();
    }

    @Override
    public SCRATCHObservable<Boolean> isSubscribed() {
        return isSubscribedObservable;
    }

    @Override
    public SCRATCHObservable<SubscriptionType> subscriptionType() {
        return subscriptionTypeObservable;
    }

    @Override
    public SCRATCHObservable<Boolean> hasSubscriptionFeature(String purchaseFeature) {
        return SCRATCHObservables.justFalse();
    }

    protected void saveSubscriptionType(SubscriptionType subscriptionType) {
        // A null type is stored as a null string under the key "subscriptionType"; any other type
        // is stored as its toString form.
        keyValueStorage.putString("subscriptionType", subscriptionType != null ? subscriptionType.toString() : null);

        subscriptionTypeObservable.notifyEvent(subscriptionType);
    }

    protected void updateIsSubscribed() {
        // isSubscribed is true exactly when the subclass reports a non-null type.
        isSubscribedObservable.notifyEventIfChanged(getSubscriptionType() != null);
    }

    protected abstract SubscriptionType getSubscriptionType();
}
