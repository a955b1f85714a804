/*
 * Supplies the two kit factories a StandaloneArticleActivity needs to build its page. Each is
 * looked up in the Itch scope by type with empty qualifiers. The injector the scope holds for
 * BaseEditionActivity is then fetched by class and run on the same instance.
 */
package com.evtevia.editions.edition.standalone;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.editions.edition.BaseEditionActivity;
import com.evtevia.kit.provider.KITProviderFactory;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

public final class StandaloneArticleActivity_ItchInjector extends ItchInjector<StandaloneArticleActivity> {
  public StandaloneArticleActivity_ItchInjector(final ItchScope scope) {
    super(scope);
  }

  @Override
  public void inject(final StandaloneArticleActivity instance) {
    // Its own fields first, then the BaseEditionActivity injector fills the inherited ones.
    instance.providerFactory = scope.get(ItchType.of(KITProviderFactory.class), ItchQualifierValues.empty());
    instance.viewModelFactory = scope.get(ItchType.of(KITViewModelFactory.class), ItchQualifierValues.empty());
    scope.getInjector(BaseEditionActivity.class).inject(instance);
  }
}
