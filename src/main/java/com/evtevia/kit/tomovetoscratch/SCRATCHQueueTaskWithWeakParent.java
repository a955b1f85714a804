/*
 * Queue task that holds its parent weakly and runs the subclass body with that parent only while
 * it is still reachable; a run after collection does nothing.
 */
package com.evtevia.kit.tomovetoscratch;

import com.dralanor.scratch.core.operation.SCRATCHQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHQueueTaskImpl;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

public abstract class SCRATCHQueueTaskWithWeakParent<ParentType> extends SCRATCHQueueTaskImpl {
    private final SCRATCHWeakReference<ParentType> weakParent;

    /**
     * Uses normal priority when none is given.
     */
    public SCRATCHQueueTaskWithWeakParent(ParentType parent) {
        this(SCRATCHQueueTask.Priority.NORMAL, parent);
    }

    public SCRATCHQueueTaskWithWeakParent(SCRATCHQueueTask.Priority priority, ParentType parent) {
        super(priority);

        this.weakParent = new SCRATCHWeakReference<>(parent);
    }

    @Override
    public final void run() {
        ParentType parent = weakParent.get();
        if (parent != null) {
            run(parent);
        }
    }

    protected abstract void run(ParentType parent);
}
