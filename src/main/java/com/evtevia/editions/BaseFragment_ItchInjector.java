/*
 * Injector registered for BaseFragment; inject assigns nothing, since BaseFragment declares no
 * @Inject fields.
 */
package com.evtevia.editions;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;

public final class BaseFragment_ItchInjector extends ItchInjector<BaseFragment> {
  public BaseFragment_ItchInjector(ItchScope scope) {
    super(scope);
  }

  @Override
  public void inject(BaseFragment instance) {
  }
}
