/*
 * Fills the injected fields of a BaseStripsHomeActivity from an ItchScope, looking up each type
 * with an empty qualifier. It then hands the same activity to the BaseActivity injector so the
 * superclass members are filled too.
 */
package com.evtevia.editions.home.strips;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.editions.BaseActivity;
import com.evtevia.editions.service.onboarding.OnBoardingService;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

public final class BaseStripsHomeActivity_ItchInjector extends ItchInjector<BaseStripsHomeActivity> {

    public BaseStripsHomeActivity_ItchInjector(ItchScope scope) {
        super(scope);
    }

    @Override
    public void inject(BaseStripsHomeActivity baseStripsHomeActivity) {
        baseStripsHomeActivity.viewModelFactory = scope.get(ItchType.<KITViewModelFactory>of(KITViewModelFactory.class), ItchQualifierValues.empty());
        baseStripsHomeActivity.onBoardingService = scope.get(ItchType.<OnBoardingService>of(OnBoardingService.class), ItchQualifierValues.empty());
        // Chains to the parent injector after setting this class's own fields; without it the
        // BaseActivity members would stay unset.
        scope.getInjector(BaseActivity.class).inject(baseStripsHomeActivity);
    }
}
