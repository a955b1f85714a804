/*
 * Live mode page view model: adds title, logo flag, components, close action and tab bar to the
 * page controller, all nullable.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponent;

import javax.annotation.Nullable;

public interface LiveModeViewModel extends PageControllerViewModel {
  @Nullable Boolean isLogoHidden();
  @Nullable String title();

  @Nullable Component getRootComponent();
  @Nullable Component getContent();
  @Nullable Component getNoContentView();

  @Nullable Action getCloseAction();
  @Nullable FlexComponent getTabBar();
}
