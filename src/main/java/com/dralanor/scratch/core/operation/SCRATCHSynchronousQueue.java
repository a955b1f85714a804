/*
 * Runs each added task immediately inside add(), so a task that adds another runs it nested before
 * returning; one shared instance serves all callers.
 */
package com.dralanor.scratch.core.operation;

/**
 * Runs each task at once, on the thread that adds it.
 */
public final class SCRATCHSynchronousQueue implements SCRATCHDispatchQueue, SCRATCHOperationQueue, SCRATCHNetworkQueue {
    /**
     * Holds no state, so a single instance is enough.
     */
    private static final SCRATCHSynchronousQueue sharedInstance = new SCRATCHSynchronousQueue();

    private SCRATCHSynchronousQueue() {
    }

    public static SCRATCHSynchronousQueue getInstance() {
        return sharedInstance;
    }

    @Override
    public void add(SCRATCHQueueTask queueTask) {
        queueTask.run();
    }

    @Override
    public boolean isSerial() {
        return true;
    }

    @Override
    public String toString() {
        return "SCRATCHSynchronousQueue";
    }
}
