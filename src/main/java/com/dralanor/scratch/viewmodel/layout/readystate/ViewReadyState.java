/*
 * Reports a view as ready only when its own flag is set and all children from the last
 * setChildReadyState call have reported true. Both setReady and child updates recompute the
 * combined value and pass it to the observable. The child subscription is replaced on each
 * setChildReadyState call and released by cancel.
 */
package com.dralanor.scratch.viewmodel.layout.readystate;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class ViewReadyState implements ReadyState {

    /**
     * Starts at true, but the constructor immediately dispatches the real combined value.
     */
    private final SCRATCHObservableImpl<Boolean> isReadyObservable = new SCRATCHObservableImpl<>(true);
    private boolean isReady;
    /**
     * When needToWaitForChildren is true this starts false, so the state is not ready until
     * setChildReadyState is called, even with an empty list.
     */
    private boolean allChildrenReady;

    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    public ViewReadyState(boolean isSelfReady, boolean needToWaitForChildren) {
        isReady = isSelfReady;
        updateChildState(!needToWaitForChildren);
    }

    public ViewReadyState(boolean isSelfReady) {
        this(isSelfReady, true);
    }

    @Override
    public void setReady() {
        isReady = true;
        dispatchState();
    }

    @Override
    public void setChildReadyState(List<ReadyState> children) {
        // Dropping the previous subscription keeps children from an earlier list from affecting
        // the state.
        subscriptionManager.cancel();
        subscriptionManager = new SCRATCHSubscriptionManager();

        if (SCRATCHCollectionUtils.isNotEmpty(children)) {
            // Resets to not ready while the new children's values are unknown.
            updateChildState(false);

            SCRATCHObservableCombineLatest.Builder observableCombineLatestBuilder = new SCRATCHObservableCombineLatest
                    .Builder();
            for (ReadyState child : children) {
                observableCombineLatestBuilder.addObservable(child.isReady());
            }

            observableCombineLatestBuilder.build().subscribe(new SCRATCHObservableCallbackWithWeakParent<Object[], ViewReadyState>(subscriptionManager, this) {
                @Override
                protected void onEvent(Object[] readyChildren, ViewReadyState parent) {
                    for (Object child : readyChildren) {
                        // A later false from a child does not reset allChildrenReady. Readiness
                        // only moves forward here.
                        if (!(Boolean) child) {
                            // All children ready state is not true, do nothing and return
                            return;
                        }
                    }

                    // If loop was completed, all children ready, update view ready state
                    parent.updateChildState(true);
                }
            });
        } else {
            // A null or empty list counts as all children ready.
            updateChildState(true);
        }
    }

    @Override
    public SCRATCHObservable<Boolean> isReady() {
        return isReadyObservable;
    }

    /**
     * Synchronized because child events may arrive on other threads, while setReady is not
     * synchronized.
     */
    private synchronized void updateChildState(boolean allChildrenReady) {
        this.allChildrenReady = allChildrenReady;
        dispatchState();
    }

    private void dispatchState() {
        isReadyObservable.notifyEventIfChanged(isReady && allChildrenReady);
    }

    @Override
    public void cancel() {
        // Only stops listening to children. The observable and its current value stay as they are.
        subscriptionManager.cancel();
    }
}
