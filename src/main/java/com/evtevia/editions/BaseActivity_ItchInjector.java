/*
 * Fills BaseActivity's two @Inject fields by looking each type up in the scope it was built with,
 * using empty qualifiers; the fields are package-private, so this same-package class can assign
 * them directly.
 */
package com.evtevia.editions;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.editions.service.image.ScreenSizeProvider;
import com.evtevia.kit.layout.LayoutConstProvider;

public final class BaseActivity_ItchInjector extends ItchInjector<BaseActivity> {
  public BaseActivity_ItchInjector(ItchScope scope) {
    super(scope);
  }

  @Override
  public void inject(BaseActivity instance) {
    instance.screenSizeProvider = scope.get(ItchType.of(ScreenSizeProvider.class), ItchQualifierValues.empty());

    instance.layoutConstProvider = scope.get(ItchType.of(LayoutConstProvider.class), ItchQualifierValues.empty());
  }
}
