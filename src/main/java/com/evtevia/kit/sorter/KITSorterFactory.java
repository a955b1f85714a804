/*
 * Declares the two comparators the kit hands out, one for movies and one for cast-or-crew entries.
 */
package com.evtevia.kit.sorter;

import com.evtevia.kit.model.cinema.KITMovie;
import com.evtevia.kit.model.cinema.KITMovieCastOrCrew;

import java.util.Comparator;

public interface KITSorterFactory {
    Comparator<KITMovie> movieSorter();
    Comparator<KITMovieCastOrCrew> movieCastOrCrewSorter();
}
