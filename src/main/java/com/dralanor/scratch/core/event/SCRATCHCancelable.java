package com.dralanor.scratch.core.event;

/**
 * Something that can be stopped: a subscription, a timer, an operation, a manager of those.
 */
public interface SCRATCHCancelable {
    void cancel();

    /**
     * A cancelable that can tell its subscription manager it is done and may be dropped by
     * {@link SCRATCHSubscriptionManager#cleanup()}.
     */
    interface Cleanable {
        boolean isReadyToClean();
    }
}
