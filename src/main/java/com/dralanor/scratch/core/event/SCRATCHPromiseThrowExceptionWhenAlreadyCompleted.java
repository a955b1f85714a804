/*
 * A settle-twice strategy that throws IllegalStateException with the given message.
 */
package com.dralanor.scratch.core.event;

public class SCRATCHPromiseThrowExceptionWhenAlreadyCompleted implements SCRATCHPromiseAlreadyCompletedStrategy {
    @Override
    public void execute(String message) {
        throw new IllegalStateException(message);
    }
}
