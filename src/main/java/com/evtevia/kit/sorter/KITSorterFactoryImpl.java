/*
 * Supplies a new comparator on each call: movies are ordered by title, and cast-or-crew entries by
 * how many names they hold.
 */
package com.evtevia.kit.sorter;

import com.evtevia.kit.model.cinema.KITMovie;
import com.evtevia.kit.model.cinema.KITMovieCastOrCrew;

import java.util.Comparator;

class KITSorterFactoryImpl implements KITSorterFactory {

    @Override
    public Comparator<KITMovie> movieSorter() {
        return new MovieAlphabeticalSorter();
    }

    @Override
    public Comparator<KITMovieCastOrCrew> movieCastOrCrewSorter() {
        return new MovieCastOrCrewNamesCountSorter();
    }
}
