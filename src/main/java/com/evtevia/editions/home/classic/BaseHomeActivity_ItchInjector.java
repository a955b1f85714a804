/*
 * Fills the three dependency fields of a BaseHomeActivity from the given ItchScope, each looked up
 * by its class with an empty qualifier. It then hands the same instance to the injector registered
 * for BaseActivity, so the inherited fields are filled as well.
 */
package com.evtevia.editions.home.classic;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

public final class BaseHomeActivity_ItchInjector extends ItchInjector<BaseHomeActivity> {
    public BaseHomeActivity_ItchInjector(final ItchScope scope) {
        super(scope);
    }

    @Override
    public void inject(final BaseHomeActivity instance) {
        instance.appContainer = scope.get(ItchType.Companion.of(com.evtevia.editions.AppContainer.class), ItchQualifierValues.Companion.empty());
        instance.viewModelFactory = scope.get(ItchType.Companion.of(com.evtevia.kit.viewmodel.KITViewModelFactory.class), ItchQualifierValues.Companion.empty());
        instance.onBoardingService = scope.get(ItchType.Companion.of(com.evtevia.editions.service.onboarding.OnBoardingService.class), ItchQualifierValues.Companion.empty());
        // Base-class injection runs last, after this class's own fields have been set.
        scope.getInjector(com.evtevia.editions.BaseActivity.class).inject(instance);
    }
}
