package com.dralanor.scratch.core.operation;

/**
 * The queue network requests run on.
 */
public interface SCRATCHNetworkQueue extends SCRATCHExecutionQueue {
}
