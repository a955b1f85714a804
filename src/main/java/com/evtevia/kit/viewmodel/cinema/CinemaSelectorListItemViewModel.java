/*
 * Read-only contract for one cinema row in the selector: its name, darker section color, tap
 * action, container and cinema. The dialog compares getCinema() with the selected cinema.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.evtevia.kit.model.cinema.KITCinema;
import com.evtevia.kit.viewmodel.BaseViewModel;

public interface CinemaSelectorListItemViewModel extends BaseViewModel {

  String getName();

  ComponentRGBColor getSectionColorDarker();

  Action getTapAction();

  LinearComponent getContainer();

  KITCinema getCinema();

}
