/*
 * Serves as dispatch, operation and network queue at once, holding tasks in FIFO order until a
 * test calls runAll(). A test therefore controls exactly when each stage of an operation happens.
 */
package com.dralanor.scratch.core.operation;

import java.util.ArrayList;
import java.util.List;

/**
 * A queue for tests: tasks wait until runAll() is called.
 */
public class ManualQueue implements SCRATCHDispatchQueue, SCRATCHOperationQueue, SCRATCHNetworkQueue {
    private final List<SCRATCHQueueTask> tasks = new ArrayList<>();

    @Override
    public synchronized void add(SCRATCHQueueTask queueTask) {
        tasks.add(queueTask);
    }

    @Override
    public boolean isSerial() {
        return true;
    }

    public synchronized int size() {
        return tasks.size();
    }

    public void runAll() {
        while (true) {
            SCRATCHQueueTask task;
            synchronized (this) {
                if (tasks.isEmpty()) {
                    return;
                }
                // Taken under the lock but run outside it, so a running task may add further
                // tasks, and the same runAll() loop picks those up.
                task = tasks.remove(0);
            }
            task.run();
        }
    }
}
