/*
 * Watches the config service's media id; whenever a non-empty id arrives, it calls start on every
 * registered Startable and then refresh on every registered Refreshable, in registration order.
 * Registrations go into two plain lists that the callback reads through its parent on each event.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.evtevia.kit.viewmodel.Refreshable;

import java.util.ArrayList;
import java.util.List;

public class PublicationObserverServiceImpl implements PublicationObserverService {

    private final List<Startable> startables = new ArrayList<>();
    private final List<Refreshable> refreshables = new ArrayList<>();
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Package-private and built by its provider; the subscription is tied to subscriptionManager,
     * so cancel ends it.
     */
    PublicationObserverServiceImpl(ApplicationConfigService applicationConfigService) {
        applicationConfigService.mediaId()
                .subscribe(new SelectedPublicationCallback(subscriptionManager,this));
    }

    @Override
    public void addStartableToRestartWhenPublicationChange(Startable service) {
        startables.add(service);
    }

    @Override
    public void addServiceToRefreshWhenPublicationChange(Refreshable serviceToReset) {
        refreshables.add(serviceToReset);
    }

    @Override
    public void cancel() {
        subscriptionManager.cancel();
    }

    private static class SelectedPublicationCallback extends SCRATCHObservableCallbackWithWeakParent<String, PublicationObserverServiceImpl> {
        public SelectedPublicationCallback(SCRATCHSubscriptionManager manager, PublicationObserverServiceImpl parent) {
            super(manager, parent);
        }

        @Override
        protected void onEvent(String event, PublicationObserverServiceImpl parent) {
            // Null or empty ids are ignored; on each accepted id start is called again, with no
            // stop beforehand.
            if (SCRATCHStringUtils.isNotEmpty(event)) {
                for (Startable startable: parent.startables) {
                    startable.start();
                }
                for (Refreshable refreshable: parent.refreshables) {
                    refreshable.refresh();
                }
            }
        }
    }
}
