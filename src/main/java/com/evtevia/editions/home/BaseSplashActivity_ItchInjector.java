/*
 * Injecting a BaseSplashActivity sets nothing directly. It only forwards the instance to the
 * injector the Itch scope holds for BaseActivity.
 */
package com.evtevia.editions.home;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;
import com.evtevia.editions.BaseActivity;

public final class BaseSplashActivity_ItchInjector extends ItchInjector<BaseSplashActivity> {
  public BaseSplashActivity_ItchInjector(final ItchScope scope) {
    super(scope);
  }

  @Override
  public void inject(final BaseSplashActivity instance) {
    scope.getInjector(BaseActivity.class).inject(instance);
  }
}
