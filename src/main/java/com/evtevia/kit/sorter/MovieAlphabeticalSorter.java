/*
 * Orders movies by comparing their titles with the titles' own compareTo ordering.
 */
package com.evtevia.kit.sorter;

import com.evtevia.kit.model.cinema.KITMovie;

import java.util.Comparator;

public class MovieAlphabeticalSorter
implements Comparator<KITMovie> {

    @Override
    public int compare(KITMovie lhs, KITMovie rhs) {
        return lhs.title().compareTo(rhs.title());
    }

}
