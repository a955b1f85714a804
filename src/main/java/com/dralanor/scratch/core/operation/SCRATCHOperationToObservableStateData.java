/*
 * Adapts an operation to a state observable. from() wraps it in OperationStateObservable, which
 * starts pending and, on the first subscribe(), starts the operation and turns its finish event
 * into an error or success state. Every subscriber, first or later, reads that shared state.
 */
package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

/**
 * An operation seen as states: pending, then success or errors. The operation is started by the
 * first subscription; later subscribers get the latest state.
 */
public final class SCRATCHOperationToObservableStateData {
    private SCRATCHOperationToObservableStateData() {
    }

    @Nonnull
    public static <T> SCRATCHObservable<SCRATCHStateData<T>> from(SCRATCHOperation<T> operation) {
        return new OperationStateObservable<>(operation);
    }

    private static final class OperationStateObservable<T> extends SCRATCHObservable<SCRATCHStateData<T>> {
        private final SCRATCHOperation<T> operation;
        private final SCRATCHObservableStateImpl<T> state = new SCRATCHObservableStateImpl<>();
        private final AtomicBoolean started = new AtomicBoolean();

        OperationStateObservable(SCRATCHOperation<T> operation) {
            this.operation = operation;
            this.name = "operationStateData";
            // Set before any subscriber exists, so the first one sees pending until the operation
            // finishes.
            state.notifyPending();
        }

        @Nonnull
        @Override
        public Token subscribe(Callback<SCRATCHStateData<T>> callback) {
            // The caller is subscribed to the state before the operation starts, so a result
            // dispatched during start() already reaches it.
            Token token = state.subscribe(callback);
            // Only the first subscribe() starts the operation; later ones only join the state.
            if (started.compareAndSet(false, true)) {
                operation.didFinishEvent().subscribe(new Callback<SCRATCHOperationResult<T>>() {
                    @Override
                    public void onEvent(Token resultToken, SCRATCHOperationResult<T> result) {
                        resultToken.cancel();
                        if (result.hasErrors()) {
                            // Errors win over any success value; the second argument is passed as
                            // null.
                            state.notifyEvent(SCRATCHStateData.<T>createWithErrors(result.getErrors(), null));
                        } else {
                            state.notifySuccess(result.getSuccessValue());
                        }
                    }
                });
                operation.start();
            }
            return token;
        }

        @Override
        protected void doDescribe(SCRATCHMutableJsonNode mutableJsonNode) {
            mutableJsonNode.setString("operation", operation.getClass().getName());
            mutableJsonNode.setString("state", "" + state.getLastResult());
        }
    }
}
