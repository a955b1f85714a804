package com.dralanor.scratch.core.event;

/**
 * What a promise does when it is settled a second time.
 */
public interface SCRATCHPromiseAlreadyCompletedStrategy {
    void execute(String message);
}
