/*
 * Extends SCRATCHExecutionQueue without adding members, giving it a distinct type.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.operation.SCRATCHExecutionQueue;

public interface IOQueue extends SCRATCHExecutionQueue {
}
