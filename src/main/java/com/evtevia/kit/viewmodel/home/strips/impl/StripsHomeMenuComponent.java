package com.evtevia.kit.viewmodel.home.strips.impl;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ButtonComponent;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.ViewComponent;

import java.util.List;

/**
 * Holds the bindable state of the strips home menu: the row jump buttons, optional games and
 * weather buttons, the blocker overlay, the close and toggle actions, and the expand flags.
 */
public interface StripsHomeMenuComponent extends ViewComponent {
  /**
   * Overlay that covers content while the menu is open. Tapping it closes the menu.
   */
  Component blocker();

  List<ButtonComponent> buttons();

  Action closeAction();

  Integer contentViewId();

  LinearComponent gamesButton();

  Boolean hideButtonOffset();

  Boolean isExpanded();

  /**
   * shouldExpand is the requested state, which the implementation writes through toggle and
   * collapse. isExpanded is the state it observes to show the blocker and to run deferred actions.
   */
  Boolean shouldExpand();

  Boolean showButtonWhenExpanded();

  Action toggleAction();

  LinearComponent weatherButton();
}
