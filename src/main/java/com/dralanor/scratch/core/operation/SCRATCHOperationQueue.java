package com.dralanor.scratch.core.operation;

/**
 * The queue operations do their work on.
 */
public interface SCRATCHOperationQueue extends SCRATCHExecutionQueue {
}
