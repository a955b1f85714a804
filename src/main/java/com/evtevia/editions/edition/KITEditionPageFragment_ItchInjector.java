/*
 * Itch injector for KITEditionPageFragment that adds no fields of its own. It passes the object to
 * the EditionPageFragment injector found in the same scope.
 */
package com.evtevia.editions.edition;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;

public final class KITEditionPageFragment_ItchInjector extends ItchInjector<KITEditionPageFragment> {
  public KITEditionPageFragment_ItchInjector(ItchScope scope) {
    super(scope);
  }

  @Override
  public void inject(KITEditionPageFragment object) {
    ItchInjector<EditionPageFragment> injector0 = scope.getInjector(EditionPageFragment.class);
    injector0.inject(object);
    
  }
}
