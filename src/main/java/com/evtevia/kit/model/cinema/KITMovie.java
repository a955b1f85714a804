/*
 * Declares the read-only shape of a movie as abstract accessors: an integer id, text details such
 * as title, genre, duration and release date all returned as strings, plus lists of available
 * dates, cast-and-crew entries and versions.
 */
package com.evtevia.kit.model.cinema;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("all")
public abstract class KITMovie implements Serializable {

    public abstract int id();

    public abstract String title();

    public abstract String description();

    public abstract String posterImage();

    public abstract String thumbnailUrl();

    public abstract String duration();

    public abstract String releaseDate();

    public abstract String genre();

    public abstract String website();

    public abstract String trailerUrl();

    public abstract String country();

    public abstract String contentRating();

    public abstract List<String> availableDates();

    public abstract List<KITMovieCastOrCrew> castAndCrew();

    public abstract List<KITMovieVersion> versions();
}
