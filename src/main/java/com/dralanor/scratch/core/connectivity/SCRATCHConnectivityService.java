package com.dralanor.scratch.core.connectivity;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import javax.annotation.Nonnull;

/**
 * The device's current network connection and its changes.
 */
public interface SCRATCHConnectivityService {

    enum ConnectionType {
        NO_INTERNET,
        WIFI,
        CELLULAR,
        OTHER
    }

    /**
     * Emits the current connection type on subscription, then each change.
     */
    @Nonnull
    SCRATCHObservable<ConnectionType> getConnectionTypeObservable();

    @Nonnull
    ConnectionType getConnectionType();
}
