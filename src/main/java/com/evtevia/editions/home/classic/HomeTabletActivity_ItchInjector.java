/*
 * Fills the tablet activity's own viewModelFactory and weatherService from the scope by class with
 * an empty qualifier. It then passes the instance to the BaseHomeActivity injector, which fills
 * the inherited fields and then the BaseActivity ones.
 */
package com.evtevia.editions.home.classic;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

public final class HomeTabletActivity_ItchInjector extends ItchInjector<HomeTabletActivity> {
    public HomeTabletActivity_ItchInjector(final ItchScope scope) {
        super(scope);
    }

    @Override
    public void inject(final HomeTabletActivity instance) {
        // This sets the field declared in HomeTabletActivity, not the hidden BaseHomeActivity
        // field of the same name.
        instance.viewModelFactory = scope.get(ItchType.Companion.of(com.evtevia.kit.viewmodel.KITViewModelFactory.class), ItchQualifierValues.Companion.empty());
        instance.weatherService = scope.get(ItchType.Companion.of(com.evtevia.kit.service.WeatherService.class), ItchQualifierValues.Companion.empty());
        scope.getInjector(com.evtevia.editions.home.classic.BaseHomeActivity.class).inject(instance);
    }
}
