/*
 * Fills all seven fields of a movie row from a KITMovie in one transaction applied inside the
 * constructor, so the row is never seen half filled. The poster goes through the view-model
 * factory's default-placeholder image, the darker colour is derived from the section colour, and
 * the rating image is chosen from the movie's content rating.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.viewmodel.components.control.action.Action;
import com.dralanor.scratch.viewmodel.layout.component.ComponentRGBColor;
import com.evtevia.kit.layout.CinemaRatingResources;
import com.evtevia.kit.layout.evtevia.EvteviaImageComponentImpl;
import com.evtevia.kit.model.cinema.KITMovie;
import com.evtevia.kit.viewmodel.KITViewModelFactory;

/**
 * One movie of the cinema page: poster, title, duration and rating image, in the section's colours,
 * with the action that opens the movie's details.
 */
public class CinemaMovieListItemViewModelImpl extends CinemaMovieListItemViewModelBase {

    /**
     * A null sectionColor gives a null darker colour instead of calling darker() on null.
     */
    public CinemaMovieListItemViewModelImpl(KITMovie movie, ComponentRGBColor sectionColor, KITViewModelFactory viewModelFactory, Action tapAction) {
        startTransaction()
                .title(movie.title())
                .image(viewModelFactory.imageComponentWithDefaultPlaceholder(movie.posterImage()))
                .duration(movie.duration())
                .sectionColor(sectionColor)
                .sectionColorDarker(sectionColor != null ? sectionColor.darker() : null)
                .tapAction(tapAction)
                .ratingImage(EvteviaImageComponentImpl.builder()
                        .imageResource(CinemaRatingResources.resourceFromContentRating(movie.contentRating()))
                        .build())
                .apply();
    }
}
