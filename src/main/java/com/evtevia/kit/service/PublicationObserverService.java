/*
 * Contract for re-running registered services when the selected publication changes; cancel stops
 * listening.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.evtevia.kit.viewmodel.Refreshable;

public interface PublicationObserverService extends SCRATCHCancelable {
    void addStartableToRestartWhenPublicationChange(Startable service);
    void addServiceToRefreshWhenPublicationChange(Refreshable service);
}
