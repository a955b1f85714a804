/*
 * Builds an OnBoardingServiceImpl from the scope's navigation observable factory, reader user
 * service, onboarding view model factory and feature service, each looked up by type with empty
 * qualifiers.
 */
package com.evtevia.editions.service.onboarding.impl;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.editions.service.readers.ReadersUserService;
import com.evtevia.editions.viewmodel.onboarding.OnBoardingViewModelFactory;
import com.evtevia.kit.feature.FeatureService;
import com.evtevia.kit.layout.navigation.NavigationObservableFactory;

public final class OnBoardingServiceImpl_ItchProvider extends ItchNewInstanceProvider<OnBoardingServiceImpl> {
    @Override
    public OnBoardingServiceImpl get() {
        // Each get call constructs a new service, so callers wanting shared navigation state must
        // reuse one instance.
        return new OnBoardingServiceImpl(scope.get(ItchType.of(NavigationObservableFactory.class), ItchQualifierValues.empty()), scope.get(ItchType.of(ReadersUserService.class), ItchQualifierValues.empty()), scope.get(ItchType.of(OnBoardingViewModelFactory.class), ItchQualifierValues.empty()), scope.get(ItchType.of(FeatureService.class), ItchQualifierValues.empty()));
    }
}
