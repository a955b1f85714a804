/*
 * Builds the kit's tracker list from injected configuration, storage and services. Each call to
 * evteviaTrackers constructs a new list holding a single new EvteviaAnalyticsTrackerV2, so
 * trackers are never shared between calls. The constructor only stores its dependencies; all
 * tracker construction happens on demand.
 */
package com.evtevia.kit.analytics;

import com.dralanor.scratch.analytics.SCRATCHTracker;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.feature.FeatureService;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.service.ApplicationConfigService;
import com.evtevia.kit.service.EvteviaAnalyticsV2HttpService;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsTrackerFactoryImpl implements AnalyticsTrackerFactory {

    private final ApplicationConfigService applicationConfigService;
    private final EvteviaAnalyticsV2HttpService evteviaAnalyticsService;
    private final KITApplicationConfig applicationConfig;
    private final SCRATCHKeyValueStorage keyValueStorage;
    private final AccountService accountService;
    private final FeatureService featureService;

    public AnalyticsTrackerFactoryImpl(ApplicationConfigService applicationConfigService,
                                       EvteviaAnalyticsV2HttpService evteviaAnalyticsService,
                                       KITApplicationConfig applicationConfig,
                                       SCRATCHKeyValueStorage keyValueStorage,
                                       AccountService accountService,
                                       FeatureService featureService) {
        this.applicationConfigService = applicationConfigService;
        this.evteviaAnalyticsService = evteviaAnalyticsService;
        this.applicationConfig = applicationConfig;
        this.keyValueStorage = keyValueStorage;
        this.accountService = accountService;
        this.featureService = featureService;
    }

    @Override
    public List<SCRATCHTracker> evteviaTrackers() {
        List<SCRATCHTracker> trackers = new ArrayList<>();
        // The organization id comes from the static application config and the media id from the
        // config service; the fifth argument is an observable that only ever emits true, so this
        // factory supplies no way to switch the tracker off later.
        trackers.add(new EvteviaAnalyticsTrackerV2(applicationConfig.organizationId(),
                applicationConfigService.mediaId(),
                keyValueStorage,
                accountService,
                SCRATCHObservables.just(true),
                evteviaAnalyticsService));

        return trackers;
    }
}
