package com.dralanor.scratch.core.event.monitoringStrategy;

import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;

/**
 * Watches a set of registered listeners (for leaks, for example) each time one is added.
 */
public interface SCRATCHRegisteredListenerMonitoringStrategy {
    void monitor(SCRATCHRegisteredListeners<?> registeredListeners);

    interface Factory {
        SCRATCHRegisteredListenerMonitoringStrategy create();
    }
}
