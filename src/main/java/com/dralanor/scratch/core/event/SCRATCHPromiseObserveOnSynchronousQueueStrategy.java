/*
 * A queue strategy whose queue is always SCRATCHSynchronousQueue.getInstance() and whose depth
 * limit is fixed when it is built.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;

public class SCRATCHPromiseObserveOnSynchronousQueueStrategy implements SCRATCHPromiseObserveOnQueueStrategy {
    private final int maximumAllowedQueueDepth;

    public SCRATCHPromiseObserveOnSynchronousQueueStrategy(int maximumAllowedQueueDepth) {
        // Stored as given with no range check; zero or negative values pass through unchanged.
        this.maximumAllowedQueueDepth = maximumAllowedQueueDepth;
    }

    @Override
    public int getMaximumAllowedQueueDepth() {
        return maximumAllowedQueueDepth;
    }

    @Override
    public SCRATCHExecutionQueue getQueueToObserveOn() {
        return SCRATCHSynchronousQueue.getInstance();
    }
}
