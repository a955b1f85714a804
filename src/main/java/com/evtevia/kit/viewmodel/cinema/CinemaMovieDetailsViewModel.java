/*
 * Declares the read-only surface of a movie details page: close action, title, synopsis, section
 * color, an image and a video, plus the root component and the layout components holding available
 * days, movie info, cinema representations and cast and crew. These getters are added to
 * PageControllerViewModel.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.Component;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.dralanor.scratch.viewmodel.layout.component.ImageComponent;
import com.dralanor.scratch.viewmodel.layout.component.LinearComponent;
import com.dralanor.scratch.viewmodel.layout.component.flex.FlexComponent;
import com.evtevia.kit.layout.evtevia.VideoComponent;
import com.evtevia.kit.viewmodel.PageControllerViewModel;

public interface CinemaMovieDetailsViewModel extends PageControllerViewModel {

  Action getCloseButtonAction();

  String getTitle();

  Component getRootComponent();

  ImageComponent getImage();

  LinearComponent getAvailableDaysContent();

  String getSynopsis();

  FlexComponent getMovieInfoContent();

  ComponentRGBColor getSectionColor();

  LinearComponent getCinemaRepresentationsContent();

  FlexComponent getCastAndCrewContent();

  VideoComponent getVideo();

}
