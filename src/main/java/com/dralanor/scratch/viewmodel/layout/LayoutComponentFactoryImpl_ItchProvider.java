/*
 * Supplies a new LayoutComponentFactoryImpl on each get call, holding only the built-in types
 * until more are registered.
 */
package com.dralanor.scratch.viewmodel.layout;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;

public final class LayoutComponentFactoryImpl_ItchProvider extends ItchNewInstanceProvider<LayoutComponentFactoryImpl> {
  @Override
  public LayoutComponentFactoryImpl get() {
    return new LayoutComponentFactoryImpl();
  }
}
