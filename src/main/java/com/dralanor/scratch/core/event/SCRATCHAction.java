/*
 * A task with no input and no result, started by calling run.
 */
package com.dralanor.scratch.core.event;

public interface SCRATCHAction {
    void run();
}
