/*
 * Derives display data for one movie's detail page from the movie, a list of cinemas and a chosen
 * cinema. It works out which cinemas show the movie, short weekday labels, a spelled-out release
 * date, showtimes grouped by version for one day, and cast and crew text. A cinema listing is
 * linked to the movie by equal ids, and a cinema version is linked to a movie version by its
 * version id. The private lookups at the end do that matching, and dates arrive as year-month-day
 * strings rendered in Canadian French.
 */
package com.evtevia.kit.viewmodel.cinema;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHJoiner;
import com.evtevia.kit.model.cinema.KITCinema;
import com.evtevia.kit.model.cinema.KITCinemaMovie;
import com.evtevia.kit.model.cinema.KITCinemaSchedule;
import com.evtevia.kit.model.cinema.KITCinemaVersion;
import com.evtevia.kit.model.cinema.KITMovie;
import com.evtevia.kit.model.cinema.KITMovieCastOrCrew;
import com.evtevia.kit.model.cinema.KITMovieVersion;
import com.evtevia.kit.sorter.MovieCastOrCrewNamesCountSorter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MovieDetailsHelper {
    /**
     * Parses the year-month-day strings used for schedule dates and the release date; the
     * formatters are static, so every helper shares them.
     */
    private static final DateFormat MOVIE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CANADA_FRENCH);
    /**
     * Five pattern letters give the full weekday name; formatDateToDay keeps only its first
     * character.
     */
    private static final DateFormat MOVIE_DAY_FORMAT = new SimpleDateFormat("EEEEE", Locale.CANADA_FRENCH);
    private static final DateFormat MOVIE_RELEASE_DATE_FORMAT = new SimpleDateFormat("EEEE d MMMM", Locale.CANADA_FRENCH);

    /**
     * Compared with String.equals, so the role text must match exactly, accent and case included.
     */
    private static final String DIRECTOR_ROLE = "Réalisation";

    private final KITMovie movie;
    private final List<KITCinema> cinemas;
    private final KITCinema selectedCinema;

    public MovieDetailsHelper(KITMovie movie, List<KITCinema> cinemas, KITCinema selectedCinema) {
        this.movie = movie;
        this.cinemas = cinemas;
        this.selectedCinema = selectedCinema;
    }

    /**
     * Returns each cinema that lists this movie in input order, except that the selected cinema,
     * when among them, goes first; for example cinemas A, B, C all showing the movie with C
     * selected give C, A, B. The list is empty when none match.
     */
    public List<KITCinema> getMovieCinemas() {
        List<KITCinema> movieCinemas = new ArrayList<>();

        if (SCRATCHCollectionUtils.isNotEmpty(cinemas)) {
            for (KITCinema cinema : cinemas) {
                if (SCRATCHCollectionUtils.isNotEmpty(cinema.movies())) {
                    for (KITCinemaMovie cinemaMovie : cinema.movies()) {
                        if (cinemaMovie.id() == movie.id()) {
                            // Always insert the selected cinema in first position
                            if (cinema.equals(selectedCinema)) {
                                movieCinemas.add(0, cinema);
                            } else {
                                movieCinemas.add(cinema);
                            }
                            // Stops at the first matching listing, so a cinema that lists the
                            // movie twice is still added only once.
                            break;
                        }
                    }
                }
            }
        }
        return movieCinemas;
    }

    /**
     * Any exception from parsing, such as a malformed string, leaves date null and yields an empty
     * string; otherwise a Monday gives "l", cut from "lundi".
     */
    public String formatDateToDay(String dateString) {
        Date date = null;

        try {
            date = MOVIE_DATE_FORMAT.parse(dateString);
        } catch (Exception ignored) {
        }

        String dayFormatted = date != null ? MOVIE_DAY_FORMAT.format(date) : "";

        return dayFormatted.length() > 1 ? dayFormatted.substring(0, 1) : dayFormatted;
    }

    public String getFormattedReleaseDate() {
        Date date = null;

        try {
            date = MOVIE_DATE_FORMAT.parse(movie.releaseDate());
        } catch (Exception ignored) {
        }

        return date != null ? MOVIE_RELEASE_DATE_FORMAT.format(date) : "";
    }

    /**
     * The parameter shadows the selectedCinema field and is the one used. The LinkedHashMap keeps
     * keys in the cinema's version order, and a version is left out when the movie has no version
     * with its id or it has no showtimes on that date.
     */
    public Map<KITMovieVersion, List<String>> getRepresentationsByVersion(KITCinema selectedCinema, String date) {
        Map<KITMovieVersion, List<String>> result = new LinkedHashMap<>();

        KITCinemaMovie cinemaMovie = getCinemaMovie(selectedCinema);
        if (cinemaMovie != null) {
            for (KITCinemaVersion cinemaVersion : cinemaMovie.versions()) {
                KITMovieVersion movieVersion = getMovieVersion(cinemaVersion);
                if (movieVersion != null) {
                    List<String> representations = new ArrayList<>();

                    for (KITCinemaSchedule cinemaSchedule : cinemaVersion.schedule()) {
                        // The date is matched as a string, so it must be written exactly like the
                        // schedule's dates; several entries with that date are concatenated.
                        if (cinemaSchedule.date().equals(date)) {
                            representations.addAll(cinemaSchedule.representations());
                        }
                    }

                    if (representations.size() > 0) {
                        result.put(movieVersion, representations);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Sorts a copy, so the movie's own list keeps its order.
     */
    public List<KITMovieCastOrCrew> getSortedCastAndCrew() {
        List<KITMovieCastOrCrew> castAndCrew = new ArrayList<>(movie.castAndCrew());

        Collections.sort(castAndCrew, new MovieCastOrCrewNamesCountSorter());

        return castAndCrew;
    }

    public String getDirector() {
        return findCastOrCrewNames(DIRECTOR_ROLE);
    }

    public String getCastOrCrewNames(KITMovieCastOrCrew castOrCrew) {
        return SCRATCHJoiner.on("\n").join(castOrCrew.names());
    }

    /**
     * Returns the names of the first entry whose role equals the given text, joined one per line
     * by getCastOrCrewNames, or an empty string when no entry matches.
     */
    public String findCastOrCrewNames(String role) {
        if (SCRATCHCollectionUtils.isNotEmpty(movie.castAndCrew())) {
            for (KITMovieCastOrCrew cast : movie.castAndCrew()) {
                if (cast.role().equals(role)) {
                    return getCastOrCrewNames(cast);
                }
            }
        }

        return "";
    }

    /**
     * Linear search of the cinema's listings for this movie's id; null when absent.
     */
    private KITCinemaMovie getCinemaMovie(KITCinema cinema) {
        if (SCRATCHCollectionUtils.isNotEmpty(cinema.movies())) {
            for (KITCinemaMovie cinemaMovie : cinema.movies()) {
                if (cinemaMovie.id() == movie.id()) {
                    return cinemaMovie;
                }
            }
        }

        return null;
    }

    private KITMovieVersion getMovieVersion(KITCinemaVersion cinemaVersion) {
        if (SCRATCHCollectionUtils.isNotEmpty(movie.versions())) {
            for (KITMovieVersion movieVersion : movie.versions()) {
                if (movieVersion.id() == cinemaVersion.versionId()) {
                    return movieVersion;
                }
            }
        }

        return null;
    }
}
