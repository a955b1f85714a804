/*
 * Gives a SplashActivity the link handler, onboarding and telemetry services it uses when the
 * splash is dismissed, each fetched from the Itch scope by type with empty qualifiers. It then
 * runs the injector the scope returns for BaseSplashActivity on the same instance.
 */
package com.evtevia.editions.home;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.editions.service.onboarding.OnBoardingService;
import com.evtevia.kit.service.LinkHandlerService;
import com.evtevia.kit.service.telemetry.TelemetryService;

public final class SplashActivity_ItchInjector extends ItchInjector<SplashActivity> {
  public SplashActivity_ItchInjector(final ItchScope scope) {
    super(scope);
  }

  @Override
  public void inject(final SplashActivity instance) {
    instance.linkHandlerService = scope.get(ItchType.of(LinkHandlerService.class), ItchQualifierValues.empty());
    instance.onBoardingService = scope.get(ItchType.of(OnBoardingService.class), ItchQualifierValues.empty());
    instance.telemetryService = scope.get(ItchType.of(TelemetryService.class), ItchQualifierValues.empty());
    scope.getInjector(BaseSplashActivity.class).inject(instance);
  }
}
