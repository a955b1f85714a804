/*
 * Builds a new CachedLayoutReader on each get call, taking its LayoutResourceProvider from the
 * scope with empty qualifiers.
 */
package com.dralanor.scratch.viewmodel.layout;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

public final class CachedLayoutReader_ItchProvider extends ItchNewInstanceProvider<CachedLayoutReader> {
  @Override
  public CachedLayoutReader get() {
    return new CachedLayoutReader(scope.get(ItchType.of(LayoutResourceProvider.class), ItchQualifierValues.empty()));
  }
}
