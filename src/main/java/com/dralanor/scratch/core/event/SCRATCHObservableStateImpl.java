/*
 * Always replays, so a new subscriber gets the current state at once. Each notify method wraps its
 * argument in a SCRATCHStateData and sends it with notifyEvent, so the states follow the inherited
 * rules, including being dropped after completion.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.java.annotation.FieldsAreNonnullByDefault;

import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * A replaying subject of pending / success / error states.
 */
@FieldsAreNonnullByDefault
@ParametersAreNonnullByDefault
public class SCRATCHObservableStateImpl<T> extends SCRATCHObservableImpl<SCRATCHStateData<T>> {
    public SCRATCHObservableStateImpl() {
        super(true);
    }

    public void notifyPending() {
        // The pending state carries no data.
        notifyEvent(SCRATCHStateData.<T>createPending());
    }

    public void notifySuccess(@Nullable T data) {
        notifyEvent(SCRATCHStateData.createSuccess(data));
    }

    public void notifyError(SCRATCHOperationError error) {
        notifyEvent(SCRATCHStateData.<T>createWithError(error, null));
    }

    public void notifyErrors(List<SCRATCHOperationError> errors) {
        notifyEvent(SCRATCHStateData.<T>createWithErrors(errors, null));
    }
}
