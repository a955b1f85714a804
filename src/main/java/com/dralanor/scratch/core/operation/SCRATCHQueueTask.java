/*
 * A unit of work a queue runs, plus priority levels for it.
 */
package com.dralanor.scratch.core.operation;

public interface SCRATCHQueueTask {
    enum Priority {
        LOW, NORMAL, HIGH
    }

    void run();
}
