/*
 * Fills the screenSizeProvider field of an already built ImageServiceImpl with the
 * ScreenSizeProvider found in the scope by type, using empty qualifier values; it does not create
 * the instance.
 */
package com.evtevia.kit.service;

import com.dralanor.itch.core.ItchInjector;
import com.dralanor.itch.core.ItchScope;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.evtevia.editions.service.image.ScreenSizeProvider;

public final class ImageServiceImpl_ItchInjector extends ItchInjector<ImageServiceImpl> {
  public ImageServiceImpl_ItchInjector(ItchScope scope) {
    super(scope);
  }

  @Override
  public void inject(ImageServiceImpl instance) {
    instance.screenSizeProvider = scope.get(ItchType.of(ScreenSizeProvider.class), ItchQualifierValues.empty());
  }
}
