/*
 * Provider that AndroidScope binds for AppContainer; each get() call constructs a new instance.
 */
package com.evtevia.editions;

import com.dralanor.itch.core.provider.ItchNewInstanceProvider;

public final class AppContainer_ItchProvider extends ItchNewInstanceProvider<AppContainer> {
  @Override
  public AppContainer get() {
    return new AppContainer();
  }
}
