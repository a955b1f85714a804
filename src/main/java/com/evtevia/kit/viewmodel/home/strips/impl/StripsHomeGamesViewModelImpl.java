/*
 * Creates the strips home games tile: the tap action is stored first, and then the root layout is
 * built with this view model as its source.
 */
package com.evtevia.kit.viewmodel.home.strips.impl;

import com.dralanor.scratch.java.annotation.FieldsAndParametersAreNonnullByDefault;
import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.evtevia.kit.layout.KITLayoutFactory;
import com.evtevia.kit.viewmodel.home.strips.StripsHomeGamesViewModelBase;

@FieldsAndParametersAreNonnullByDefault
public class StripsHomeGamesViewModelImpl extends StripsHomeGamesViewModelBase {
  public StripsHomeGamesViewModelImpl(KITLayoutFactory layoutFactory, Action action) {
    // The tap action is set before the layout is created, so the layout binds an action that
    // already exists.
    setOnTap(action);
    setRootComponent(layoutFactory.createRootComponent("home/strips/strips_home_games", this));
  }
}
