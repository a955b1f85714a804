/*
 * Creates a new AnalyticsTrackerFactoryImpl on each get. It resolves all six constructor
 * dependencies from the provider's scope, looking up each one by class with an empty qualifier.
 */
package com.evtevia.kit.analytics;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.storage.SCRATCHKeyValueStorage;
import com.evtevia.kit.account.AccountService;
import com.evtevia.kit.feature.FeatureService;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.service.ApplicationConfigService;
import com.evtevia.kit.service.EvteviaAnalyticsV2HttpService;

@SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
public final class AnalyticsTrackerFactoryImpl_ItchProvider extends ItchNewInstanceProvider<AnalyticsTrackerFactoryImpl> {
    @Override
    public AnalyticsTrackerFactoryImpl get() {
        // Lookups follow the constructor's parameter order, so adding, removing or reordering a
        // constructor parameter needs the same change here. Each cast assumes the scope returns an
        // instance of the requested type.
        AnalyticsTrackerFactoryImpl object = new AnalyticsTrackerFactoryImpl(
                (ApplicationConfigService) scope.get(ItchType.of(ApplicationConfigService.class), ItchQualifierValues.empty()),
                (EvteviaAnalyticsV2HttpService) scope.get(ItchType.of(EvteviaAnalyticsV2HttpService.class), ItchQualifierValues.empty()),
                (KITApplicationConfig) scope.get(ItchType.of(KITApplicationConfig.class), ItchQualifierValues.empty()),
                (SCRATCHKeyValueStorage) scope.get(ItchType.of(SCRATCHKeyValueStorage.class), ItchQualifierValues.empty()),
                (AccountService) scope.get(ItchType.of(AccountService.class), ItchQualifierValues.empty()),
                (FeatureService) scope.get(ItchType.of(FeatureService.class), ItchQualifierValues.empty()));
        return object;
    }
}
