package com.evtevia.editions.edition.standalone;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;
import com.evtevia.editions.edition.BaseEditionActivity;

public final class StandaloneArticleActivity_ItchInjector extends ItchInjector<StandaloneArticleActivity> {
  public StandaloneArticleActivity_ItchInjector(final ItchScope scope) {
    super(scope);
  }

  @Override
  public void inject(final StandaloneArticleActivity instance) {
    // There are no fields of its own, so everything comes from the BaseEditionActivity injector.
    scope.getInjector(BaseEditionActivity.class).inject(instance);
  }
}
