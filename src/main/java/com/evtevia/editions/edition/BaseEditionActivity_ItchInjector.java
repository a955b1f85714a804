/*
 * Fills a BaseEditionActivity's dependencies from an ItchScope: inject resolves AppContainer with
 * an empty qualifier set, then passes the same instance to the injector registered for
 * BaseActivity, so the superclass fields get filled too.
 */
package com.evtevia.editions.edition;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.editions.AppContainer;
import com.evtevia.editions.BaseActivity;

public final class BaseEditionActivity_ItchInjector extends ItchInjector<BaseEditionActivity> {
  public BaseEditionActivity_ItchInjector(ItchScope scope) {
    super(scope);
  }

  @Override
  public void inject(BaseEditionActivity injectable) {
    injectable.appContainer = scope.get(ItchType.of(AppContainer.class), ItchQualifierValues.empty());
    scope.getInjector(BaseActivity.class).inject(injectable);
  }
}
