/*
 * Mutable container that pairs a list of movies with a list of cinemas, filled through setters,
 * its Builder, or copyFrom. copyFrom rebuilds both lists, wrapping each non-null movie in a new
 * KITMovieImpl and each non-null cinema in a new KITCinemaImpl, whose copy constructor in turn
 * copies that cinema's own movies. equals and hashCode compare the two lists by value.
 * applyDefaults changes nothing, so build returns the held instance exactly as configured.
 */
package com.evtevia.kit.model.cinema;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class KITCinemaInfoImpl extends KITCinemaInfo implements SCRATCHMutableCopyable<KITCinemaInfo> {

   /**
    * Stored by reference; neither the setter nor the Builder copies the list.
    */
   List<KITMovie> movies;

   List<KITCinema> cinemas;

    public KITCinemaInfoImpl(KITCinemaInfo from) {
        this();
        this.copyFrom(from);
    }

    public KITCinemaInfoImpl ()
    {}

    @Override
    public List<KITMovie> movies() {
        return movies;
    }

    @Override
    public List<KITCinema> cinemas() {
        return cinemas;
    }

    public void setMovies(List<KITMovie> movies)
    {
        this.movies = movies;
    }

    public void setCinemas(List<KITCinema> cinemas)
    {
        this.cinemas = cinemas;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass with equal lists is not equal.
        if (o == null || getClass() != o.getClass()) return false;

        KITCinemaInfo that = (KITCinemaInfo) o;

        if (this.movies() != null ? !this.movies().equals(that.movies()) : that.movies() != null) {
            return false;
        }
        if (this.cinemas() != null ? !this.cinemas().equals(that.cinemas()) : that.cinemas() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // With both lists null the hash is 0; with movies null and a cinemas list whose hash is h,
        // the result is h.
        result = 31 * result + (this.movies() != null ? this.movies().hashCode() : 0);
        result = 31 * result + (this.cinemas() != null ? this.cinemas().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KITCinemaInfo{" + "movies=" + this.movies + ", " + "cinemas=" + this.cinemas + "}";
    }

    @Nonnull
    public KITCinemaInfo validateNonnull()
    {
        List<String> missingFields = new ArrayList<String>();
        if (!missingFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingFields, ", "));
        }
        return this;
    }

    @Override
    @Nonnull
    public KITCinemaInfoImpl newCopy()
    {
        return new KITCinemaInfoImpl(this);
    }

    /**
     * A null list stays null and null entries stay null, so the copy has the source's size and
     * order; other movies are copied through KITMovieImpl's copy constructor.
     */
    private List<KITMovie> copyMovies(List<KITMovie> from)
    {
        if (from == null) {
            return null;
        }
        List<KITMovie> to = new ArrayList<KITMovie>();
        for (KITMovie item : from) {
            to.add(item == null ? null : new KITMovieImpl(item));
        }
        return to;
    }

    private List<KITCinema> copyCinemas(List<KITCinema> from)
    {
        if (from == null) {
            return null;
        }
        List<KITCinema> to = new ArrayList<KITCinema>();
        // Each cinema copy goes through KITCinemaImpl's copy constructor, which also copies that
        // cinema's movie list, so the copy reaches two levels deep.
        for (KITCinema item : from) {
            to.add(item == null ? null : new KITCinemaImpl(item));
        }
        return to;
    }

    @Override
    public void copyFrom(@Nonnull KITCinemaInfo from)
    {
        // The two lists are copied independently; nothing here links a cinema's movies to the
        // top-level movies list.
        this.movies = copyMovies(from.movies());
        this.cinemas = copyCinemas(from.cinemas());
    }

    @Nonnull
    public static Builder builder() { return new Builder(); }

    @Nonnull
    public static Builder builder(@Nonnull KITCinemaInfo instance) { return new Builder(instance); }

    public static class Builder {
        private final KITCinemaInfoImpl instance;

        public Builder() {
            instance = new KITCinemaInfoImpl();
        }

        public Builder(@Nonnull KITCinemaInfo from) {
            instance = new KITCinemaInfoImpl(from);
        }

        public Builder movies(List<KITMovie> movies) {
            instance.setMovies(movies);
            return this;
        }

        /**
         * Replaces the movies list with a new one holding the old entries plus the element, so an
         * earlier list is not modified and a null list starts empty.
         */
        public Builder addMoviesElement(@Nonnull KITMovie element) {
            List<KITMovie> targetCollection = new ArrayList<KITMovie>();
            if (instance.movies() != null) {
                targetCollection.addAll(instance.movies());
            }
            targetCollection.add(element);
            instance.setMovies(targetCollection);
            return this;
        }

        public Builder cinemas(List<KITCinema> cinemas) {
            instance.setCinemas(cinemas);
            return this;
        }

        /**
         * Works like addMoviesElement: a fresh list is built from the old cinemas plus the
         * element, leaving the old list untouched.
         */
        public Builder addCinemasElement(@Nonnull KITCinema element) {
            List<KITCinema> targetCollection = new ArrayList<KITCinema>();
            if (instance.cinemas() != null) {
                targetCollection.addAll(instance.cinemas());
            }
            targetCollection.add(element);
            instance.setCinemas(targetCollection);
            return this;
        }

        @Nonnull
        public KITCinemaInfoImpl build() {
            // Returns the held instance itself, so later builder calls still change it.
            return instance.applyDefaults();
        }
    }

    /**
     * No defaults are defined; returning this lets build and the mapper chain the call.
     */
    public KITCinemaInfoImpl applyDefaults() {
        return this;
    }
}
