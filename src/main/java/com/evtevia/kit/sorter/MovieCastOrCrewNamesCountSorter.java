/*
 * Orders cast-or-crew entries by the size of their names collection, fewest first; Integer.compare
 * gives the sign without subtracting the two sizes.
 */
package com.evtevia.kit.sorter;

import com.evtevia.kit.model.cinema.KITMovieCastOrCrew;

import java.util.Comparator;

public class MovieCastOrCrewNamesCountSorter
implements Comparator<KITMovieCastOrCrew> {

    @Override
    public int compare(KITMovieCastOrCrew lhs, KITMovieCastOrCrew rhs) {
        return Integer.compare(lhs.names().size(), rhs.names().size());
    }

}
