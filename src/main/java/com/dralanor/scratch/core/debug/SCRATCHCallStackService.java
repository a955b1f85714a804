package com.dralanor.scratch.core.debug;

/**
 * Captures the current call stack for debug output.
 */
public interface SCRATCHCallStackService {

    interface Entry {
        String getLineString();
    }

    Entry[] getCallStack();
}
