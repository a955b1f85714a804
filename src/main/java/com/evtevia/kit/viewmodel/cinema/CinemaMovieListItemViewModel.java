/*
 * Defines the read-only values a cinema movie list row exposes: title, poster image, duration,
 * rating image, a section color with a darker variant, and the action to run on tap.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.evtevia.kit.viewmodel.BaseViewModel;

public interface CinemaMovieListItemViewModel extends BaseViewModel {
    String getTitle();

    ImageComponent getImage();

    String getDuration();

    ComponentRGBColor getSectionColor();

    ComponentRGBColor getSectionColorDarker();

    Action getTapAction();

    ImageComponent getRatingImage();

}
