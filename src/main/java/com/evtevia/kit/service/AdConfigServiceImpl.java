/*
 * Keeps the advertisement part of the runtime config on one observable. start clears the previous
 * state, listens for connectivity changes and creates a runtime config provider. That provider is
 * refreshed at once, registered with the refresh service using a 60-minute delay, and refreshed
 * again when connectivity returns. Received data publishes the config's advertisements, and an
 * error publishes an empty built config instead.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.evtevia.kit.model.KITAdConfig;
import com.evtevia.kit.model.KITAdConfigImpl;
import com.evtevia.kit.model.KITRuntimeConfig;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.provider.KITProviderRefreshService;
import com.evtevia.kit.tomovetoscratch.SCRATCHObservableStateDataWithWeakParent;

public class AdConfigServiceImpl implements AdConfigService {
    /**
     * Sixty minutes, passed to the refresh service as the delay for the provider registered in
     * fetchAdConfig.
     */
    private static final long AD_CONFIG_REFRESH_DELAY = SCRATCHDateUtils.minutes(60);

    private final SCRATCHObservableImpl<KITAdConfig> adConfig = new SCRATCHObservableImpl<>(true);
    private final KITProviderFactory providerFactory;
    private final KITProviderRefreshService providerRefreshService;
    private final SCRATCHConnectivityService connectivityService;
    private KITProvider<KITRuntimeConfig> adConfigProvider;
    /**
     * Set when the field is initialised so that stop and cancel have a manager before the first
     * start; start replaces it.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    public AdConfigServiceImpl(KITProviderFactory providerFactory,
                               KITProviderRefreshService providerRefreshService,
                               SCRATCHConnectivityService connectivityService) {
        this.providerFactory = providerFactory;
        this.providerRefreshService = providerRefreshService;
        this.connectivityService = connectivityService;
    }

    private void fetchAdConfig() {
        // Unregisters the previous provider before it is replaced, so the refresh service never
        // holds an old one alongside the new.
        providerRefreshService.remove(adConfigProvider);
        adConfigProvider = providerFactory.runtimeConfigProvider();
        // Adding the provider to the manager ties it to the same cancel as the subscriptions.
        subscriptionManager.add(adConfigProvider);
        adConfigProvider.observable().subscribe(new SCRATCHObservableStateDataWithWeakParent<KITRuntimeConfig, AdConfigServiceImpl>(subscriptionManager, this) {
            @Override
            protected void onData(KITRuntimeConfig data, AdConfigServiceImpl self) {
                // Only the advertisements section is published, and only when it differs from the
                // current value.
                self.adConfig.notifyEventIfChanged(data.advertisements());
            }

            @Override
            protected void onError(SCRATCHOperationError error, AdConfigServiceImpl self) {
                // Errors use notifyEvent rather than notifyEventIfChanged and publish a config
                // built with no values set.
                self.adConfig().notifyEvent(KITAdConfigImpl.builder().build());
            }
        });
        // The first refresh is requested right away rather than waiting for the refresh service's
        // delay.
        adConfigProvider.refresh();
        providerRefreshService.add(adConfigProvider, AD_CONFIG_REFRESH_DELAY);
    }

    @Override
    public void start() {
        // Calling stop first cancels the earlier subscriptions and unregisters the old provider,
        // so repeated starts do not stack.
        stop();
        subscriptionManager = new SCRATCHSubscriptionManager();
        connectivityService.getConnectionTypeObservable().subscribe(new ConnectivityCallback(subscriptionManager, this));
        fetchAdConfig();
    }

    @Override
    public void stop() {
        subscriptionManager.cancel();
        providerRefreshService.remove(adConfigProvider);
        // Cleared so the connectivity callback skips refreshing once stopped.
        adConfigProvider = null;
    }

    @Override
    public void cancel() {
        // Unlike stop, leaves the provider registered with the refresh service and kept in the
        // field.
        subscriptionManager.cancel();
    }

    @Override
    public SCRATCHObservableImpl<KITAdConfig> adConfig() {
        return adConfig;
    }

    private static class ConnectivityCallback extends KITConnectivityCallback<AdConfigServiceImpl> {

        public ConnectivityCallback(SCRATCHSubscriptionManager subscriptionManager, AdConfigServiceImpl self) {
            super(subscriptionManager, self);
        }

        @Override
        protected void onConnectivityRestored(AdConfigServiceImpl self) {
            super.onConnectivityRestored(self);
            // adConfigProvider is null after stop, so a reconnection then triggers nothing.
            if (self.adConfigProvider != null) {
                self.adConfigProvider.refresh();
            }
        }
    }

}
