/*
 * Itch injector for FullscreenVideoActivity that injects nothing of its own. It only hands the
 * object to the BaseActivity injector taken from the same scope, so the base-class fields are
 * filled.
 */
package com.evtevia.editions.edition;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;
import com.evtevia.editions.BaseActivity;

public final class FullscreenVideoActivity_ItchInjector extends ItchInjector<FullscreenVideoActivity> {
  public FullscreenVideoActivity_ItchInjector(ItchScope scope) {
    super(scope);
  }

  @Override
  public void inject(FullscreenVideoActivity object) {
    ItchInjector<BaseActivity> injector0 = scope.getInjector(BaseActivity.class);
    injector0.inject(object);
    
  }
}
