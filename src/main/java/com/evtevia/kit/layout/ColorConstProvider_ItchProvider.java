/*
 * Itch provider that builds a new ColorConstProvider on each get() call, taking its
 * FileConstReader from the scope with empty qualifiers.
 */
package com.evtevia.kit.layout;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

public final class ColorConstProvider_ItchProvider extends ItchNewInstanceProvider<ColorConstProvider> {
  @Override
  public final com.evtevia.kit.layout.ColorConstProvider get() {
    return new com.evtevia.kit.layout.ColorConstProvider(scope.get(ItchType.of(FileConstReader.class), ItchQualifierValues.empty()));
  }
}
