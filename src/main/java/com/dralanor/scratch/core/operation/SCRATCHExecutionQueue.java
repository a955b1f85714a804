package com.dralanor.scratch.core.operation;

/**
 * Runs tasks, now or later, on some thread.
 */
public interface SCRATCHExecutionQueue {
    void add(SCRATCHQueueTask queueTask);
}
