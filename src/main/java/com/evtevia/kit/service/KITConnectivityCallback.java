/*
 * Turns each connection-type event into hook calls for subclasses, which receive the weakly held
 * parent passed at construction. Every event fires one of the no-connectivity or
 * connectivity-available hooks. The transition hooks are then chosen by comparing the new type
 * with the last one seen, and that last type is updated only after all hooks have run.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class KITConnectivityCallback<ParentType> extends SCRATCHObservableCallbackWithWeakParent<SCRATCHConnectivityService.ConnectionType, ParentType> {
    /**
     * Starts as WIFI, so the first event is compared against WIFI. A first NO_INTERNET fires
     * onConnectivityLost and onConnectivityChanged(WIFI, NO_INTERNET), while a first WIFI fires
     * neither.
     */
    private SCRATCHConnectivityService.ConnectionType lastKnownConnectivity = SCRATCHConnectivityService.ConnectionType.WIFI;

    public KITConnectivityCallback(SCRATCHSubscriptionManager scratchSubscriptionManager, ParentType parentType) {
        super(scratchSubscriptionManager, parentType);
    }

    @Override
    protected void onEvent(SCRATCHConnectivityService.ConnectionType connectionType, ParentType parent) {
        if (connectionType == SCRATCHConnectivityService.ConnectionType.NO_INTERNET) {
            onNoConnectivity(parent);
        } else {
            onConnectivityAvailable(parent);
        }

        // Restored fires only on a move from NO_INTERNET to another type. For example, NO_INTERNET
        // followed by WIFI calls onConnectivityAvailable, then onConnectivityRestored, then
        // onConnectivityChanged.
        if (lastKnownConnectivity == SCRATCHConnectivityService.ConnectionType.NO_INTERNET && connectionType != SCRATCHConnectivityService.ConnectionType.NO_INTERNET) {
            onConnectivityRestored(parent);
        }

        if (lastKnownConnectivity != SCRATCHConnectivityService.ConnectionType.NO_INTERNET && connectionType == SCRATCHConnectivityService.ConnectionType.NO_INTERNET) {
            onConnectivityLost(parent);
        }

        // Any change of type counts here, including between two connected types, and the hook
        // receives both the old and the new type.
        if (connectionType != lastKnownConnectivity) {
            onConnectivityChanged(lastKnownConnectivity, connectionType, parent);
        }

        // This must stay last so every check above compares against the previous type, not the
        // current one.
        lastKnownConnectivity = connectionType;
    }

    protected void onNoConnectivity(ParentType parent) {
    }

    protected void onConnectivityAvailable(ParentType parent) {
    }

    protected void onConnectivityRestored(ParentType parent) {
    }

    protected void onConnectivityLost(ParentType parent) {
    }

    protected void onConnectivityChanged(SCRATCHConnectivityService.ConnectionType beforeChange, SCRATCHConnectivityService.ConnectionType afterChange, ParentType parent) {
    }
}
