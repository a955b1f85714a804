/*
 * A monitoring strategy that does nothing, handed out by its Factory.
 */
package com.dralanor.scratch.core.event.monitoringStrategy;

import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;

/**
 * The default: no monitoring.
 */
public class SCRATCHNoRegisteredListenersMonitoringStrategy implements SCRATCHRegisteredListenerMonitoringStrategy {
    /**
     * Every Factory.create() returns this one instance, so all listener sets share it.
     */
    private static final SCRATCHNoRegisteredListenersMonitoringStrategy sharedInstance = new SCRATCHNoRegisteredListenersMonitoringStrategy();

    /**
     * Ignores the listeners it is given.
     */
    @Override
    public void monitor(SCRATCHRegisteredListeners<?> registeredListeners) {
    }

    public static class Factory implements SCRATCHRegisteredListenerMonitoringStrategy.Factory {
        @Override
        public SCRATCHRegisteredListenerMonitoringStrategy create() {
            return sharedInstance;
        }
    }
}
