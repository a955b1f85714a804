package com.dralanor.scratch.core.timer;

public interface SCRATCHTimerCallback {

    /**
     * Called when the delay given to {@link SCRATCHTimer#schedule} has passed.
     */
    void onTimeCompletion();
}
