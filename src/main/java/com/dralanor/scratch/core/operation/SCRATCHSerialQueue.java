package com.dralanor.scratch.core.operation;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs its tasks one at a time, in the order they were added, on the given queue. A task added
 * while another runs (from inside it, too) waits for it to end instead of running nested.
 */
public class SCRATCHSerialQueue implements SCRATCHDispatchQueue, SCRATCHOperationQueue {
    private final SCRATCHExecutionQueue targetQueue;
    private final Queue<SCRATCHQueueTask> pendingTasks = new ConcurrentLinkedQueue<>();
    private final AtomicInteger pendingCount = new AtomicInteger();

    public SCRATCHSerialQueue(SCRATCHExecutionQueue targetQueue) {
        this.targetQueue = targetQueue;
    }

    @Override
    public void add(SCRATCHQueueTask queueTask) {
        pendingTasks.add(queueTask);
        if (pendingCount.getAndIncrement() == 0) {
            targetQueue.add(new SCRATCHQueueTaskImpl(SCRATCHQueueTask.Priority.NORMAL) {
                @Override
                public void run() {
                    drain();
                }
            });
        }
    }

    private void drain() {
        do {
            SCRATCHQueueTask task = pendingTasks.poll();
            if (task != null) {
                try {
                    task.run();
                } catch (RuntimeException | Error e) {
                    // The remaining tasks get their own drain, so one failure does not stall them.
                    if (pendingCount.decrementAndGet() > 0) {
                        targetQueue.add(new SCRATCHQueueTaskImpl(SCRATCHQueueTask.Priority.NORMAL) {
                            @Override
                            public void run() {
                                drain();
                            }
                        });
                    }
                    throw e;
                }
            }
        } while (pendingCount.decrementAndGet() > 0);
    }

    @Override
    public boolean isSerial() {
        return true;
    }

    @Override
    public String toString() {
        return "SCRATCHSerialQueue(" + targetQueue + ")";
    }
}
