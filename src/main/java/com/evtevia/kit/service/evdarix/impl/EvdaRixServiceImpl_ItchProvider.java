/*
 * Supplies EvdaRixServiceImpl to the Itch dependency scope by pulling its ten collaborators from
 * the scope and calling the constructor directly.
 */
package com.evtevia.kit.service.evdarix.impl;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.connectivity.SCRATCHConnectivityService;
import com.dralanor.scratch.core.date.SCRATCHDateFormatterFactory;
import com.evtevia.kit.model.KITApplicationConfig;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.service.evdarix.EvdaRixEditionPathProvider;
import com.evtevia.kit.service.evdarix.EvdaRixRequestFactory;
import com.evtevia.kit.subscription.SubscriptionService;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

/**
 * Builds a new EvdaRixServiceImpl on every get(). Each dependency is resolved from the scope by
 * type with no qualifier. The arguments must follow the constructor's parameter order, because the
 * two types are matched only by position.
 */
public final class EvdaRixServiceImpl_ItchProvider extends ItchNewInstanceProvider<EvdaRixServiceImpl> {
    @Override
    public EvdaRixServiceImpl get() {
        // Adding, removing or retyping a constructor parameter needs a matching scope lookup here.
        // Every service built by this call gets its own subscription manager and its own issue
        // pipeline, so callers that want one shared service must keep the instance rather than
        // call get() again.
        return new EvdaRixServiceImpl(
            scope.get(ItchType.of(EvdaRixRequestFactory.class), ItchQualifierValues.empty()), 
            scope.get(ItchType.of(EvdaRixEditionPathProvider.class), ItchQualifierValues.empty()), 
            scope.get(ItchType.of(KITProviderFactory.class), ItchQualifierValues.empty()), 
            scope.get(ItchType.of(SCRATCHApplicationState.class), ItchQualifierValues.empty()), 
            scope.get(ItchType.of(SCRATCHConnectivityService.class), ItchQualifierValues.empty()), 
            scope.get(ItchType.of(KITApplicationConfig.class), ItchQualifierValues.empty()), 
            scope.get(ItchType.of(SCRATCHDateFormatterFactory.class), ItchQualifierValues.empty()), 
            scope.get(ItchType.of(SubscriptionService.class), ItchQualifierValues.empty()), 
            scope.get(ItchType.of(KITViewModelFactory.class), ItchQualifierValues.empty()), 
            scope.get(ItchType.of(EvdaRixCleaner.class), ItchQualifierValues.empty())
        );
    }
}
