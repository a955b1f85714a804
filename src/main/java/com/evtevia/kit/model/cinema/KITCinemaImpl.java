/*
 * Mutable cinema model filled through setters, its Builder, or copyFrom. Copying takes the scalar
 * fields as they are but rebuilds the movie list, wrapping each non-null movie in a new
 * KITCinemaMovieImpl, so the copy and the source share no list or movie objects. applyDefaults
 * replaces a null name with the value from SCRATCHDefaultProviderEmptyString, and the Builder's
 * build runs it; other fields may stay null. equals and hashCode use all six fields, and the movie
 * list is compared element by element through List.equals.
 */
package com.evtevia.kit.model.cinema;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;
import com.dralanor.scratch.model.SCRATCHMutableCopyable;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class KITCinemaImpl extends KITCinema implements SCRATCHMutableCopyable<KITCinema> {

   /**
    * Primitive, so it is 0 when never set, and equals compares it with != rather than equals.
    */
   int id;

   String name;

   String website;

   String city;

   String address;

   /**
    * Held by reference exactly as given to setMovies or the Builder; only copyFrom builds a
    * separate list.
    */
   List<KITCinemaMovie> movies;

    /**
     * Begins empty and then takes every field from the source through copyFrom, which includes a
     * fresh copy of its movie list; the source must be non-null.
     */
    public KITCinemaImpl(KITCinema from) {
        this();
        this.copyFrom(from);
    }

    public KITCinemaImpl ()
    {}

    @Override
    public int id() {
        return id;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String website() {
        return website;
    }

    @Override
    public String city() {
        return city;
    }

    @Override
    public String address() {
        return address;
    }

    @Override
    public List<KITCinemaMovie> movies() {
        return movies;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setWebsite(String website)
    {
        this.website = website;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public void setMovies(List<KITCinemaMovie> movies)
    {
        this.movies = movies;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass of KITCinemaImpl with the same values is
        // not equal.
        if (o == null || getClass() != o.getClass()) return false;

        KITCinema that = (KITCinema) o;

        if (this.id() != that.id()) {
            return false;
        }
        if (this.name() != null ? !this.name().equals(that.name()) : that.name() != null) {
            return false;
        }
        if (this.website() != null ? !this.website().equals(that.website()) : that.website() != null) {
            return false;
        }
        if (this.city() != null ? !this.city().equals(that.city()) : that.city() != null) {
            return false;
        }
        if (this.address() != null ? !this.address().equals(that.address()) : that.address() != null) {
            return false;
        }
        if (this.movies() != null ? !this.movies().equals(that.movies()) : that.movies() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // The id enters the hash as its own int value. For example, id 7 with all other fields
        // null goes through five more multiplications by 31 and gives 7 × 28629151 = 200404057.
        result = 31 * result + (this.id());
        result = 31 * result + (this.name() != null ? this.name().hashCode() : 0);
        result = 31 * result + (this.website() != null ? this.website().hashCode() : 0);
        result = 31 * result + (this.city() != null ? this.city().hashCode() : 0);
        result = 31 * result + (this.address() != null ? this.address().hashCode() : 0);
        result = 31 * result + (this.movies() != null ? this.movies().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KITCinema{" + "id=" + this.id + ", " + "name=" + this.name + ", " + "website=" + this.website + ", " + "city=" + this.city + ", " + "address=" + this.address + ", " + "movies=" + this.movies + "}";
    }

    @Nonnull
    public KITCinema validateNonnull()
    {
        // No field is listed as required, so this returns the instance without throwing.
        List<String> missingFields = new ArrayList<String>();
        if (!missingFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(missingFields, ", "));
        }
        return this;
    }

    public KITCinemaImpl applyDefaults()
    {
        // Only a null name is replaced; an empty name is kept. The init-properties map passed to
        // the provider is built with no entries.
        if (name() == null) {
            Map initProperties = SCRATCHMapBuilder.builder()
                .build();
            setName(new SCRATCHDefaultProviderEmptyString().provide(String.class, initProperties));
        }
        return this;
    }

    @Override
    @Nonnull
    public KITCinemaImpl newCopy()
    {
        return new KITCinemaImpl(this);
    }

    /**
     * A null list stays null, and null entries stay null, so the copy has the source's size and
     * order; each other movie becomes a new KITCinemaMovieImpl through its copy constructor.
     */
    private List<KITCinemaMovie> copyMovies(List<KITCinemaMovie> from)
    {
        if (from == null) {
            return null;
        }
        List<KITCinemaMovie> to = new ArrayList<KITCinemaMovie>();
        for (KITCinemaMovie item : from) {
            to.add(item == null ? null : new KITCinemaMovieImpl(item));
        }
        return to;
    }

    @Override
    public void copyFrom(@Nonnull KITCinema from)
    {
        this.id = from.id();
        this.name = from.name();
        this.website = from.website();
        this.city = from.city();
        this.address = from.address();
        // Only the movies are rebuilt; the strings are shared as they are, since String is
        // immutable.
        this.movies = copyMovies(from.movies());
    }

    @Nonnull
    public static Builder builder() { return new Builder(); }

    @Nonnull
    public static Builder builder(@Nonnull KITCinema instance) { return new Builder(instance); }

    public static class Builder {
        /**
         * All builder calls mutate this one instance, so build returns the same object each time
         * rather than a snapshot.
         */
        private final KITCinemaImpl instance;

        public Builder() {
            instance = new KITCinemaImpl();
        }

        public Builder(@Nonnull KITCinema from) {
            instance = new KITCinemaImpl(from);
        }

        public Builder id(int id) {
            instance.setId(id);
            return this;
        }

        public Builder name(String name) {
            instance.setName(name);
            return this;
        }

        public Builder website(String website) {
            instance.setWebsite(website);
            return this;
        }

        public Builder city(String city) {
            instance.setCity(city);
            return this;
        }

        public Builder address(String address) {
            instance.setAddress(address);
            return this;
        }

        public Builder movies(List<KITCinemaMovie> movies) {
            instance.setMovies(movies);
            return this;
        }

        public Builder addMoviesElement(@Nonnull KITCinemaMovie element) {
            // Builds a new list from the current one plus the element instead of appending in
            // place, so a list passed earlier to movies is left unchanged and a null current list
            // starts empty; current [a, b] plus c gives a new list [a, b, c].
            List<KITCinemaMovie> targetCollection = new ArrayList<KITCinemaMovie>();
            if (instance.movies() != null) {
                targetCollection.addAll(instance.movies());
            }
            targetCollection.add(element);
            instance.setMovies(targetCollection);
            return this;
        }

        @Nonnull
        public KITCinemaImpl build() {
            // Runs applyDefaults on the held instance and returns that instance, not a copy.
            return instance.applyDefaults();
        }
    }
}
