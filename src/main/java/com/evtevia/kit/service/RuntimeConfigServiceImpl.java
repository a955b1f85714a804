/*
 * Turns one provider of the runtime config into several shared observables. Each maps a field of
 * the latest loaded config, or a default when none is loaded. The constructor builds this chain
 * once. start() subscribes to app-state and connectivity streams, so returning to foreground or
 * regaining a connection calls refresh(). refresh() asks the provider to reload, which pushes new
 * values through every derived stream. stop() drops those subscriptions, but the derived
 * observables stay usable.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.evtevia.kit.model.KITRuntimeConfig;
import com.evtevia.kit.model.onboarding.OnBoardingConfig;
import com.evtevia.kit.model.onboarding.OnBoardingConfigImpl;
import com.evtevia.kit.model.strips.StripsHomeConfig;
import com.evtevia.kit.model.strips.StripsHomeConfigRow;
import com.evtevia.kit.model.strips.StripsHomeDefaultConfig;
import com.evtevia.kit.model.video.JWPlayerConfig;
import com.evtevia.kit.provider.KITProvider;
import com.evtevia.kit.provider.KITProviderFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

@FieldsAndParametersAreNonnullByDefault
public class RuntimeConfigServiceImpl implements RuntimeConfigService {

    /**
     * Not final because start() swaps in a new manager after cancelling the old one; both
     * callbacks register with whichever instance is current.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    private final KITProvider<KITRuntimeConfig> runtimeConfigProvider;
    private final SCRATCHObservable<SCRATCHApplicationState.State> applicationStateChanged;
    private final SCRATCHObservable<SCRATCHConnectivityService.ConnectionType> connectivityType;

    private final SCRATCHObservable<Map<String, Boolean>> features;
    private final SCRATCHObservable<SCRATCHOptional<String>> debugViewPassword;
    private final SCRATCHObservable<SCRATCHOptional<StripsHomeConfig>> stripsHomeConfig;
    private final SCRATCHObservable<SCRATCHOptional<JWPlayerConfig>> jwPlayerConfig;
    private final SCRATCHObservable<OnBoardingConfig> onboarding;

    public RuntimeConfigServiceImpl(KITProviderFactory providerFactory, SCRATCHApplicationState applicationState, SCRATCHConnectivityService connectivityService) {
        this.runtimeConfigProvider = providerFactory.runtimeConfigProvider();
        this.applicationStateChanged = applicationState.getStateChangedObservable();
        this.connectivityType = connectivityService.getConnectionTypeObservable();

        // Pending states are dropped so consumers see only finished loads, and null data becomes
        // an empty optional. share() lets the five derived streams reuse one upstream
        // subscription.
        SCRATCHObservable<SCRATCHOptional<KITRuntimeConfig>> config =
                runtimeConfigProvider.observable()
                        .filter(SCRATCHFilters.isNotPending())
                        .map(SCRATCHStateData::getData)
                        .map(SCRATCHOptional::ofNullable)
                        .share();
        // With no config loaded, the feature map is empty rather than absent, so callers can look
        // up flags without null checks.
        this.features = config.map(configOptional -> configOptional.map(KITRuntimeConfig::features).orElse(Collections.emptyMap())).share();
        this.debugViewPassword = config.map(conf -> conf.map(KITRuntimeConfig::previewModePassword)).share();
        this.stripsHomeConfig = config.map(conf -> conf.map(KITRuntimeConfig::stripsHomeConfig)).share();
        this.jwPlayerConfig = config.map(conf -> conf.map(KITRuntimeConfig::jwPlayerConfig)).share();
        // Falls back to an onboarding config with zero pages when no config is loaded.
        this.onboarding = config.map(configOptional -> configOptional.map(KITRuntimeConfig::onboarding).orElse(OnBoardingConfigImpl.builder().pages(Collections.emptyList()).build())).share();
    }

    @Override
    public void start() {
        // Cancelling first means that calling start() twice leaves only one pair of callbacks
        // active, instead of refreshing twice per event.
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
        subscriptionManager = new SCRATCHSubscriptionManager();

        applicationStateChanged.subscribe(new KITApplicationStateCallback<RuntimeConfigServiceImpl>(subscriptionManager, this) {
            @Override
            protected void onStateForeground(RuntimeConfigServiceImpl processor) {
                processor.refresh();
            }
        });
        connectivityType.subscribe(new KITConnectivityCallback<RuntimeConfigServiceImpl>(subscriptionManager, this) {
            @Override
            protected void onConnectivityRestored(RuntimeConfigServiceImpl processor) {
                processor.refresh();
            }
        });
    }

    @Override
    public void stop() {
        // Leaves the cancelled manager in place; a later start() replaces it.
        SCRATCHCancelableUtil.safeCancel(subscriptionManager);
    }

    @Nonnull
    @Override
    public SCRATCHObservable<Map<String, Boolean>> features() {
        return features;
    }

    @Nonnull
    @Override
    public SCRATCHObservable<SCRATCHOptional<String>> debugViewPassword() {
        return debugViewPassword;
    }

    @Nonnull
    @Override
    public SCRATCHObservable<List<StripsHomeConfigRow>> stripsHomeRows() {
        // Builds a new observable on each call. An absent strips config yields the rows of a fresh
        // StripsHomeDefaultConfig, and distinctUntilChanged suppresses repeats of an equal row
        // list.
        return stripsHomeConfig.map(config -> config.orElse(new StripsHomeDefaultConfig()).rows()).distinctUntilChanged();
    }

    @Nonnull
    @Override
    public SCRATCHObservable<SCRATCHOptional<JWPlayerConfig>> jwPlayerConfig() {
        return jwPlayerConfig;
    }

    @Nonnull
    @Override
    public SCRATCHObservable<OnBoardingConfig> onboarding() {
        return onboarding;
    }

    @Override
    public void refresh() {
        // Only triggers the provider; the results arrive through the config chain built in the
        // constructor.
        runtimeConfigProvider.refresh();
    }
}
