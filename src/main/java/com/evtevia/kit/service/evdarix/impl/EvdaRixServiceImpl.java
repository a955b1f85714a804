/*
 * Turns the EvdaRix catalog into a list of edition managers and refreshes it while the app is
 * usable. Successful results from the catalog provider flow through issues, which keeps the first
 * twelve issues and wraps each one in an EvdaRixEditionManager. Non-success states are filtered
 * out, so the last good list stays in place. start() ties refreshes to a foreground-and-online
 * signal, stop() drops that link, and allEditionManagers() forces one refresh on demand. When the
 * config disables EvdaRix, a provider with a fixed empty catalog replaces the factory-built one,
 * and refresh calls do nothing.
 */
package com.evtevia.kit.service.evdarix.impl;

import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.date.SCRATCHDateFormatterFactory;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.api.mapper.EvdaRixCatalogResponseMapper;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.model.evdarix.EvdaRixCatalog;
import com.evtevia.kit.model.evdarix.EvdaRixIssue;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.service.EditionManager;
import com.evtevia.kit.service.IntegralEditionsService;
import com.evtevia.kit.service.evdarix.EvdaRixEditionPathProvider;
import com.evtevia.kit.service.evdarix.EvdaRixRequestFactory;
import com.evtevia.kit.subscription.SubscriptionService;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Exposes the EvdaRix catalog as edition managers. When evdaRixEnabled is false, the catalog is
 * a fixed empty one and availability is always false.
 */
@FieldsAndParametersAreNonnullByDefault
public class EvdaRixServiceImpl implements IntegralEditionsService {
    private static final String EVDARIX_SUBSCRIPTION_FEATURE = "EVDARIX";

    /**
     * Not final because start() replaces it with a new manager after canceling the old one, so a
     * stopped service can be started again.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final KITProvider<EvdaRixCatalog> catalogProvider;
    private final SCRATCHObservable<List<EditionManager>> issues;
    private final SCRATCHObservable<Boolean> refreshCatalog;
    private final SCRATCHObservable<Boolean> availableForCurrentUser;

    public EvdaRixServiceImpl(
            final EvdaRixRequestFactory requestFactory,
            final EvdaRixEditionPathProvider evdaRixEditionPathProvider,
            final KITProviderFactory providerFactory,
            final SCRATCHApplicationState applicationState,
            final SCRATCHConnectivityService connectivityService,
            final KITApplicationConfig applicationConfig,
            final SCRATCHDateFormatterFactory dateFormatterFactory,
            final SubscriptionService subscriptionService,
            final KITViewModelFactory viewModelFactory,
            final EvdaRixCleaner evdaRixCleaner) {

        catalogProvider = buildCatalogProvider(requestFactory, providerFactory, applicationConfig);
        // Only success states pass. distinctUntilChanged skips an issue list equal to the previous
        // one, so edition managers are rebuilt only when the issues change. Until a catalog
        // arrives, subscribers start from an empty list.
        issues = catalogProvider.observable()
                .filter(SCRATCHFilters.isSuccess())
                .map(SCRATCHMappers.getData())
                .map(EvdaRixCatalog::issues)
                .distinctUntilChanged()
                .map(new IssuesToEditionManagersMapper(evdaRixEditionPathProvider,
                        providerFactory, applicationConfig, dateFormatterFactory, connectivityService,
                        viewModelFactory, evdaRixCleaner))
                .defaultValueOnSubscription(Collections.emptyList())
                .share();

        // Emits true only for FOREGROUND with a connection other than NO_INTERNET. For example,
        // BACKGROUND with any connection gives false, and so does FOREGROUND with NO_INTERNET.
        refreshCatalog = new SCRATCHObservableCombinePair<>(
                applicationState.getStateChangedObservable(),
                connectivityService.getConnectionTypeObservable())
                .map(pair -> {
                    final SCRATCHApplicationState.State state = pair.first();
                    final SCRATCHConnectivityService.ConnectionType connection = pair.second();
                    return state == SCRATCHApplicationState.State.FOREGROUND && connection != SCRATCHConnectivityService.ConnectionType.NO_INTERNET;
                });

        // The subscription feature is queried only when EvdaRix is enabled in the config.
        availableForCurrentUser = applicationConfig.evdaRixEnabled()
                ? subscriptionService.hasSubscriptionFeature(EVDARIX_SUBSCRIPTION_FEATURE)
                : SCRATCHObservables.justFalse();
    }

    /**
     * Picks the catalog source once, at construction, from evdaRixEnabled; changing the config
     * later does not swap providers.
     */
    private KITProvider<EvdaRixCatalog> buildCatalogProvider(final EvdaRixRequestFactory requestFactory,
                                                              final KITProviderFactory providerFactory,
                                                              final KITApplicationConfig applicationConfig) {
        // With EvdaRix disabled, editions() emits an empty list and refresh() does nothing.
        if (!applicationConfig.evdaRixEnabled()) {
            return new EmptyCatalogProvider();
        }

        // With EvdaRix enabled, the provider factory builds a catalog provider around the catalog
        // request from requestFactory.
        return providerFactory.evdaRixCatalogProvider(requestFactory.catalog());
    }

    @Override
    public void start() {
        // Canceling first means a second start() without stop() does not leave two refresh
        // subscriptions running.
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
        subscriptionManager = new SCRATCHSubscriptionManager();
        // The service is passed in as parent and read back as service inside the callback, rather
        // than captured through this.
        refreshCatalog.subscribe(subscriptionManager, this, (refreshEnabled, service) -> {
            // A false value does nothing, so going to background or offline leaves any request
            // already made to the provider untouched.
            if (refreshEnabled) {
                service.catalogProvider.refresh();
            }
        });
    }

    @Override
    public void stop() {
        // Only the refresh link is cut. The catalog provider and the issues observable are left as
        // they are.
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
    }

    @Nonnull
    @Override
    public SCRATCHObservable<List<EditionManager>> editions() {
        return issues;
    }

    @Nonnull
    @Override
    public SCRATCHObservable<Boolean> availableForCurrentUser() {
        return availableForCurrentUser;
    }

    @Override
    public SCRATCHObservable<List<EditionManager>> allEditionManagers() {
        // Triggers a refresh on every call, regardless of app state or connectivity, then hands
        // back the same observable that editions() returns.
        catalogProvider.refresh();
        return editions();
    }

    @FieldsAndParametersAreNonnullByDefault
    private static class IssuesToEditionManagersMapper implements SCRATCHFunction<List<EvdaRixIssue>, List<EditionManager>> {

        private final EvdaRixEditionPathProvider evdaRixEditionPathProvider;
        private final KITProviderFactory providerFactory;
        private final KITApplicationConfig applicationConfig;
        private final SCRATCHDateFormatterFactory dateFormatterFactory;
        private final SCRATCHConnectivityService connectivityService;
        private final KITViewModelFactory viewModelFactory;
        private final EvdaRixCleaner evdaRixCleaner;

        IssuesToEditionManagersMapper(EvdaRixEditionPathProvider evdaRixEditionPathProvider,
                                      KITProviderFactory providerFactory,
                                      KITApplicationConfig applicationConfig,
                                      final SCRATCHDateFormatterFactory dateFormatterFactory,
                                      final SCRATCHConnectivityService connectivityService,
                                      final KITViewModelFactory viewModelFactory,
                                      final EvdaRixCleaner evdaRixCleaner) {
            this.evdaRixEditionPathProvider = evdaRixEditionPathProvider;
            this.providerFactory = providerFactory;
            this.applicationConfig = applicationConfig;
            this.dateFormatterFactory = dateFormatterFactory;
            this.connectivityService = connectivityService;
            this.viewModelFactory = viewModelFactory;
            this.evdaRixCleaner = evdaRixCleaner;
        }

        @Override
        public List<EditionManager> apply(List<EvdaRixIssue> issues) {
            // subList returns a view of the incoming list. For 20 issues the first 12 are kept,
            // for 5 all five are kept, and an empty list yields no managers.
            issues = issues.subList(0, Math.min(issues.size(), 12)); // We won't need all issues, so let's just limit the amount
            List<EditionManager> editionManagers = new ArrayList<>();
            for (EvdaRixIssue issue : issues) {
                // A new manager is built for every issue each time the list changes; managers from
                // the previous list are not reused.
                editionManagers.add(new EvdaRixEditionManager(issue, providerFactory, evdaRixEditionPathProvider, applicationConfig, dateFormatterFactory, connectivityService, viewModelFactory, evdaRixCleaner));
            }
            return editionManagers;
        }
    }

    /**
     * Used when EvdaRix is disabled. It emits a single success holding EMPTY_CATALOG, and cancel
     * and refresh have nothing to act on.
     */
    private static class EmptyCatalogProvider implements KITProvider<EvdaRixCatalog> {

        @Override
        public SCRATCHObservable<SCRATCHStateData<EvdaRixCatalog>> observable() {
            // A new single-value observable is built on each call, always a success wrapping
            // EMPTY_CATALOG.
            return SCRATCHObservables.just(SCRATCHStateData.createSuccess(EvdaRixCatalogResponseMapper.EMPTY_CATALOG));
        }

        @Override
        public void cancel() {
            // Nothing to clean
        }

        @Override
        public void refresh() {
            // No need to refresh
        }
    }
}
