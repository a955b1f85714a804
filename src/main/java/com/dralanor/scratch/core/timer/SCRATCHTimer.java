package com.dralanor.scratch.core.timer;

import com.dralanor.scratch.core.event.SCRATCHCancelable;

import javax.annotation.Nonnull;

/**
 * Calls a callback once a delay has passed, unless cancelled first. Scheduling again replaces the
 * pending callback.
 */
public interface SCRATCHTimer extends SCRATCHCancelable {

    void schedule(SCRATCHTimerCallback callback, long delayInMs);

    interface Factory {
        @Nonnull
        SCRATCHTimer createNew();
    }
}
