/*
 * Read side of a live mode tab-bar button: the button and its underline view.
 */
package com.evtevia.kit.viewmodel;

import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;

public interface LiveModeTabBarButtonViewModel extends BaseViewModel {
  ButtonComponent getButton();
  ViewComponent getUnderlineView();
}
