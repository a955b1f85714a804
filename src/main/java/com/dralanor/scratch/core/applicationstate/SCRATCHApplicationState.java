package com.dralanor.scratch.core.applicationstate;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import javax.annotation.Nonnull;

/**
 * Whether the application is in the foreground.
 */
public interface SCRATCHApplicationState {

    enum State {
        FOREGROUND,
        BACKGROUND
    }

    /**
     * Emits the current state on subscription, then each change.
     */
    @Nonnull
    SCRATCHObservable<State> getStateChangedObservable();
}
