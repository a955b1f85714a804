/*
 * Adds a weakly held parent to the state-data callback: data, pending, error and completion each
 * look up the parent and forward to a variant taking it, and are dropped once the parent is gone.
 */
package com.evtevia.kit.tomovetoscratch;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

public abstract class SCRATCHObservableStateDataWithWeakParent<DataType, ParentType> extends SCRATCHObservableStateDataCallback<DataType> {

    private final SCRATCHWeakReference<ParentType> weakParent;

    public SCRATCHObservableStateDataWithWeakParent(SCRATCHSubscriptionManager masterSubscriptionManager, ParentType parent) {
        super(masterSubscriptionManager);

        this.weakParent = new SCRATCHWeakReference<>(parent);
    }

    @Override
    protected void onData(DataType data) {
        // After the parent is collected, data goes nowhere, while the subscription itself stays
        // registered with the master manager.
        ParentType parent = weakParent.get();
        if (parent != null) {
            onData(data, parent);
        }
    }

    protected abstract void onData(DataType data, ParentType parent);

    @Override
    public void onPending(Boolean pending) {
        ParentType parent = weakParent.get();
        if (parent != null) {
            onPending(pending, parent);
        }
    }

    /**
     * Pending, error and completion hooks default to no-ops, so subclasses only have to handle
     * data.
     */
    protected void onPending(Boolean pending, ParentType parent) {
    }

    @Override
    public void onError(SCRATCHOperationError error) {
        ParentType parent = weakParent.get();
        if (parent != null) {
            onError(error, parent);
        }
    }

    protected void onError(SCRATCHOperationError error, ParentType parent) {
    }

    @Override
    public void onCompleted() {
        ParentType parent = weakParent.get();
        if (parent != null) {
            onCompleted(parent);
        }
    }

    protected void onCompleted(ParentType parent) {
    }
}
