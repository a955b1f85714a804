/*
 * Contract for a cinema listings service: observables for all movies and all cinemas, the filtered
 * movie and cinema lists and the selected cinema, plus calls to select a cinema, search cinemas by
 * name and reset the search.
 */
package com.evtevia.kit.service;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.evtevia.kit.model.cinema.KITCinema;
import com.evtevia.kit.model.cinema.KITMovie;

import java.util.List;

public interface CinemaService extends SCRATCHCancelable, Startable {
    SCRATCHObservable<List<KITMovie>> allMovies();

    SCRATCHObservable<List<KITMovie>> movies();

    SCRATCHObservable<List<KITCinema>> allCinemas();

    SCRATCHObservable<List<KITCinema>> cinemas();

    SCRATCHObservable<KITCinema> selectedCinema();

    void selectCinema(KITCinema cinema);

    void searchCinema(String query);

    void cancelSearch();
}
