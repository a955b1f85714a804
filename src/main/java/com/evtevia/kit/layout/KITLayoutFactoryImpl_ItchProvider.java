/*
 * Itch provider that builds a new KITLayoutFactoryImpl on each get() call, passing in the
 * LayoutFactory that the scope resolves with empty qualifiers. The constructor is package-private,
 * and this provider can reach it because both are in the same package.
 */
package com.evtevia.kit.layout;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;
import com.dralanor.itch.core.qualifier.ItchQualifierValues;
import com.dralanor.itch.core.type.ItchType;
import com.dralanor.scratch.viewmodel.layout.LayoutFactory;

public final class KITLayoutFactoryImpl_ItchProvider extends ItchNewInstanceProvider<KITLayoutFactoryImpl> {
  @Override
  public final com.evtevia.kit.layout.KITLayoutFactoryImpl get() {
    return new com.evtevia.kit.layout.KITLayoutFactoryImpl(scope.get(ItchType.of(LayoutFactory.class), ItchQualifierValues.empty()));
  }
}
