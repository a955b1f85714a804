package com.dralanor.scratch.core.operation;

/**
 * The queue results are delivered on.
 */
public interface SCRATCHDispatchQueue extends SCRATCHExecutionQueue {
    /**
     * True when tasks run one at a time, in the order they were added.
     */
    boolean isSerial();
}
