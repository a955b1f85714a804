/*
 * Base task that keeps a fixed priority and uses its runtime class name as its debug id.
 */
package com.dralanor.scratch.core.operation;

import com.dralanor.scratch.core.debug.SCRATCHDebug;

public abstract class SCRATCHQueueTaskImpl implements SCRATCHQueueTask, SCRATCHDebug.Id {
    private final Priority priority;

    public SCRATCHQueueTaskImpl(Priority priority) {
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }

    @Override
    public String getDebugId() {
        // Anonymous subclasses report their generated class names.
        return getClass().getName();
    }
}
