/*
 * Injects an EditionPageFragment by handing it wholly to the injector registered for BaseFragment
 * in the same ItchScope, so only the superclass's fields are filled.
 */
package com.evtevia.editions.edition;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;
import com.evtevia.editions.BaseFragment;

public final class EditionPageFragment_ItchInjector extends ItchInjector<EditionPageFragment> {
  public EditionPageFragment_ItchInjector(ItchScope scope) {
    super(scope);
  }

  @Override
  public void inject(EditionPageFragment injectable) {
    scope.getInjector(BaseFragment.class).inject(injectable);
  }
}
