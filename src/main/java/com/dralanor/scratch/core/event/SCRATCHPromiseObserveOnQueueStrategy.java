package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

/**
 * Tells a promise chain how many handlers may run nested before it hops onto a queue, and which.
 */
public interface SCRATCHPromiseObserveOnQueueStrategy {
    int getMaximumAllowedQueueDepth();

    SCRATCHExecutionQueue getQueueToObserveOn();
}
