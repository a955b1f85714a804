/*
 * Creates a new LayoutFactoryImpl on each get call, taking its LayoutReader and
 * LayoutComponentFactory from the scope with empty qualifiers. Each instance has its own maps, so
 * registrations made on one are not seen by another.
 */
package com.dralanor.scratch.viewmodel.layout;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;

public final class LayoutFactoryImpl_ItchProvider extends ItchNewInstanceProvider<LayoutFactoryImpl> {
  @Override
  public LayoutFactoryImpl get() {
    return new LayoutFactoryImpl(scope.get(ItchType.of(LayoutReader.class), ItchQualifierValues.empty()), scope.get(ItchType.of(LayoutComponentFactory.class), ItchQualifierValues.empty()));
  }
}
