/*
 * Mutable implementation of KITMovie that holds fifteen movie fields, exposes them through the
 * abstract accessors and plain setters, and supports copying, value equality and fluent
 * construction. An instance is filled field by field through setters, through the nested Builder,
 * or by copying another KITMovie with copyFrom. Copying gives the new instance its own lists and
 * its own copies of each version and cast entry. Builder.build ends with applyDefaults, so a null
 * title is replaced by the default provider's value before the instance is handed out. Setters and
 * getters pass list references straight through without copying, so callers share those lists with
 * the instance.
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

public class KITMovieImpl extends KITMovie implements SCRATCHMutableCopyable<KITMovie> {
    /**
     * Fields are package-private; toString reads them directly, while equals and hashCode go
     * through the accessors.
     */
    int id;
    String title;
    /**
     * May be null; copyFrom keeps a null list null rather than creating an empty one.
     */
    List<String> availableDates;
    String releaseDate;
    String country;
    List<KITMovieVersion> versions;
    String genre;
    String duration;
    String contentRating;
    String website;
    List<KITMovieCastOrCrew> castAndCrew;
    String description;
    String posterImage;
    String trailerUrl;
    String thumbnailUrl;

    /**
     * Leaves every field at its Java default (id 0, all references null), so title stays null
     * until it is set or applyDefaults runs.
     */
    public KITMovieImpl() {
    }

    /**
     * Delegates to copyFrom, so the new instance gets its own lists while string values are shared
     * with source.
     */
    public KITMovieImpl(KITMovie source) {
        this();
        copyFrom(source);
    }

    @Override
    public int id() {
        return id;
    }

    @Override
    public String title() {
        return title;
    }

    /**
     * Returns the stored list itself, not a copy; changing it changes this movie and its hash
     * code.
     */
    @Override
    public List<String> availableDates() {
        return availableDates;
    }

    @Override
    public String releaseDate() {
        return releaseDate;
    }

    @Override
    public String country() {
        return country;
    }

    @Override
    public List<KITMovieVersion> versions() {
        return versions;
    }

    @Override
    public String genre() {
        return genre;
    }

    @Override
    public String duration() {
        return duration;
    }

    @Override
    public String contentRating() {
        return contentRating;
    }

    @Override
    public String website() {
        return website;
    }

    @Override
    public List<KITMovieCastOrCrew> castAndCrew() {
        return castAndCrew;
    }

    @Override
    public String description() {
        return description;
    }

    @Override
    public String posterImage() {
        return posterImage;
    }

    @Override
    public String trailerUrl() {
        return trailerUrl;
    }

    @Override
    public String thumbnailUrl() {
        return thumbnailUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the given list reference as is, so later changes to the caller's list show through
     * this instance.
     */
    public void setAvailableDates(List<String> availableDates) {
        this.availableDates = availableDates;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setVersions(List<KITMovieVersion> versions) {
        this.versions = versions;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setContentRating(String contentRating) {
        this.contentRating = contentRating;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setCastAndCrew(List<KITMovieCastOrCrew> castAndCrew) {
        this.castAndCrew = castAndCrew;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPosterImage(String posterImage) {
        this.posterImage = posterImage;
    }

    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }


    /**
     * Requires the exact same runtime class, so a KITMovieImpl never equals an instance of another
     * KITMovie subclass even when every value matches. Each field is compared through its accessor
     * with null-safe equals, and lists compare element by element in order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        KITMovie that = (KITMovie) o;
        if (id() != that.id()) return false;
        if (title() != null ? !title().equals(that.title()) : that.title() != null)
            return false;
        if (availableDates() != null ? !availableDates().equals(that.availableDates()) : that.availableDates() != null)
            return false;
        if (releaseDate() != null ? !releaseDate().equals(that.releaseDate()) : that.releaseDate() != null)
            return false;
        if (country() != null ? !country().equals(that.country()) : that.country() != null)
            return false;
        if (versions() != null ? !versions().equals(that.versions()) : that.versions() != null)
            return false;
        if (genre() != null ? !genre().equals(that.genre()) : that.genre() != null)
            return false;
        if (duration() != null ? !duration().equals(that.duration()) : that.duration() != null)
            return false;
        if (contentRating() != null ? !contentRating().equals(that.contentRating()) : that.contentRating() != null)
            return false;
        if (website() != null ? !website().equals(that.website()) : that.website() != null)
            return false;
        if (castAndCrew() != null ? !castAndCrew().equals(that.castAndCrew()) : that.castAndCrew() != null)
            return false;
        if (description() != null ? !description().equals(that.description()) : that.description() != null)
            return false;
        if (posterImage() != null ? !posterImage().equals(that.posterImage()) : that.posterImage() != null)
            return false;
        if (trailerUrl() != null ? !trailerUrl().equals(that.trailerUrl()) : that.trailerUrl() != null)
            return false;
        if (thumbnailUrl() != null ? !thumbnailUrl().equals(that.thumbnailUrl()) : that.thumbnailUrl() != null)
            return false;

        return true;
    }

    /**
     * Folds the same fifteen fields that equals compares, in the same order, as result = 31 *
     * result + fieldHash, using 0 for null, so equal movies get equal hashes. Example: with id 7
     * and every other field null, the first step gives 7 and each of the fourteen later steps only
     * multiplies by 31, with int overflow wrapping silently.
     */
    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + id();
        result = 31 * result + (title() != null ? title().hashCode() : 0);
        result = 31 * result + (availableDates() != null ? availableDates().hashCode() : 0);
        result = 31 * result + (releaseDate() != null ? releaseDate().hashCode() : 0);
        result = 31 * result + (country() != null ? country().hashCode() : 0);
        result = 31 * result + (versions() != null ? versions().hashCode() : 0);
        result = 31 * result + (genre() != null ? genre().hashCode() : 0);
        result = 31 * result + (duration() != null ? duration().hashCode() : 0);
        result = 31 * result + (contentRating() != null ? contentRating().hashCode() : 0);
        result = 31 * result + (website() != null ? website().hashCode() : 0);
        result = 31 * result + (castAndCrew() != null ? castAndCrew().hashCode() : 0);
        result = 31 * result + (description() != null ? description().hashCode() : 0);
        result = 31 * result + (posterImage() != null ? posterImage().hashCode() : 0);
        result = 31 * result + (trailerUrl() != null ? trailerUrl().hashCode() : 0);
        result = 31 * result + (thumbnailUrl() != null ? thumbnailUrl().hashCode() : 0);
        return result;
    }

    /**
     * Null fields appear as the text null, and lists print through their own toString.
     */
    @Override
    public String toString() {
        return "KITMovie{" +
                "id=" + id +
                ", title=" + title +
                ", availableDates=" + availableDates +
                ", releaseDate=" + releaseDate +
                ", country=" + country +
                ", versions=" + versions +
                ", genre=" + genre +
                ", duration=" + duration +
                ", contentRating=" + contentRating +
                ", website=" + website +
                ", castAndCrew=" + castAndCrew +
                ", description=" + description +
                ", posterImage=" + posterImage +
                ", trailerUrl=" + trailerUrl +
                ", thumbnailUrl=" + thumbnailUrl +
                "}";
    }

    @Nonnull
    public KITMovie validateNonnull() {
        List<String> nullNonnullFields = new ArrayList<>();
        if (!nullNonnullFields.isEmpty()) {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullNonnullFields, ", "));
        }

        return this;
    }

    /**
     * Replaces a null title with the value from SCRATCHDefaultProviderEmptyString, called with an
     * empty argument map; a non-null title is left untouched. It mutates and returns this same
     * instance so it can end a call chain.
     */
    public KITMovieImpl applyDefaults() {
        if (title() == null) {
            Map<String, Object> defaultProviderArguments = SCRATCHMapBuilder.builder()
                    .build();
            setTitle(new SCRATCHDefaultProviderEmptyString().provide(String.class, defaultProviderArguments));
        }

        return this;
    }

    /**
     * Returns a separate copy through the copy constructor, so the copy's lists and nested version
     * and cast entries can change without touching this one.
     */
    @Override
    @Nonnull
    public KITMovieImpl newCopy() {
        return new KITMovieImpl(this);
    }

    /**
     * Copies into a new ArrayList so the result can be mutated even if the source list was
     * unmodifiable; strings are shared, null elements are kept and a null list stays null.
     */
    private List<String> copyAvailableDates(List<String> availableDates) {
        if (availableDates == null) {
            return null;
        }

        List<String> availableDatesCopy = new ArrayList<>();
        for (String element : availableDates) {
            availableDatesCopy.add(element);
        }

        return availableDatesCopy;
    }

    /**
     * Each non-null version is copied into a new KITMovieVersionImpl so edits to the copy do not
     * reach the source's entries; null elements stay null at the same position.
     */
    private List<KITMovieVersion> copyVersions(List<KITMovieVersion> versions) {
        if (versions == null) {
            return null;
        }

        List<KITMovieVersion> versionsCopy = new ArrayList<>();
        for (KITMovieVersion element : versions) {
            versionsCopy.add(element == null ? null : new KITMovieVersionImpl(element));
        }

        return versionsCopy;
    }

    /**
     * Same per-element copy as copyVersions, using KITMovieCastOrCrewImpl for each non-null entry.
     */
    private List<KITMovieCastOrCrew> copyCastAndCrew(List<KITMovieCastOrCrew> castAndCrew) {
        if (castAndCrew == null) {
            return null;
        }

        List<KITMovieCastOrCrew> castAndCrewCopy = new ArrayList<>();
        for (KITMovieCastOrCrew element : castAndCrew) {
            castAndCrewCopy.add(element == null ? null : new KITMovieCastOrCrewImpl(element));
        }

        return castAndCrewCopy;
    }

    /**
     * Overwrites every field of this instance from source, so any value set here before is lost.
     * Scalars and strings are assigned directly, and the three lists go through the copy helpers
     * above. applyDefaults is not called, so a null title in source stays null.
     */
    @Override
    public void copyFrom(@Nonnull KITMovie source) {
        id = source.id();
        title = source.title();
        availableDates = copyAvailableDates(source.availableDates());
        releaseDate = source.releaseDate();
        country = source.country();
        versions = copyVersions(source.versions());
        genre = source.genre();
        duration = source.duration();
        contentRating = source.contentRating();
        website = source.website();
        castAndCrew = copyCastAndCrew(source.castAndCrew());
        description = source.description();
        posterImage = source.posterImage();
        trailerUrl = source.trailerUrl();
        thumbnailUrl = source.thumbnailUrl();
    }

    @Nonnull
    public static Builder builder() {
        return new Builder();
    }

    @Nonnull
    public static Builder builder(@Nonnull KITMovie source) {
        return new Builder(source);
    }

    /**
     * Wraps one KITMovieImpl that each setter call mutates in place. build returns that same
     * instance, so a setter call after build still changes the returned object, and calling build
     * twice gives the same object.
     */
    public static class Builder {
        private final KITMovieImpl instance;

        public Builder() {
            this.instance = new KITMovieImpl();
        }

        /**
         * Starts from a copy of source, so changes made through the builder never reach source's
         * lists.
         */
        public Builder(@Nonnull KITMovie source) {
            this.instance = new KITMovieImpl(source);
        }

        public Builder id(int id) {
            instance.setId(id);
            return this;
        }

        public Builder title(String title) {
            instance.setTitle(title);
            return this;
        }

        /**
         * Stores the given list as is; later addAvailableDatesElement calls replace it with a new
         * list rather than changing it.
         */
        public Builder availableDates(List<String> availableDates) {
            instance.setAvailableDates(availableDates);
            return this;
        }

        /**
         * Builds a fresh ArrayList from the current list plus the new date and swaps it in. This
         * works even when the current list is unmodifiable, and it leaves any earlier list
         * untouched. A null current list counts as empty, so the first call yields a one-element
         * list. Each call copies the whole list, so adding many elements this way grows
         * quadratically in copying.
         */
        public Builder addAvailableDatesElement(@Nonnull String availableDate) {
            List<String> element = new ArrayList<>();
            if (instance.availableDates() != null) {
                element.addAll(instance.availableDates());
            }
            element.add(availableDate);
            instance.setAvailableDates(element);
            return this;
        }

        public Builder releaseDate(String releaseDate) {
            instance.setReleaseDate(releaseDate);
            return this;
        }

        public Builder country(String country) {
            instance.setCountry(country);
            return this;
        }

        public Builder versions(List<KITMovieVersion> versions) {
            instance.setVersions(versions);
            return this;
        }

        /**
         * Same copy-and-append as addAvailableDatesElement, applied to the versions list.
         */
        public Builder addVersionsElement(@Nonnull KITMovieVersion version) {
            List<KITMovieVersion> element = new ArrayList<>();
            if (instance.versions() != null) {
                element.addAll(instance.versions());
            }
            element.add(version);
            instance.setVersions(element);
            return this;
        }

        public Builder genre(String genre) {
            instance.setGenre(genre);
            return this;
        }

        public Builder duration(String duration) {
            instance.setDuration(duration);
            return this;
        }

        public Builder contentRating(String contentRating) {
            instance.setContentRating(contentRating);
            return this;
        }

        public Builder website(String website) {
            instance.setWebsite(website);
            return this;
        }

        public Builder castAndCrew(List<KITMovieCastOrCrew> castAndCrew) {
            instance.setCastAndCrew(castAndCrew);
            return this;
        }

        /**
         * Same copy-and-append as addAvailableDatesElement, applied to the cast and crew list.
         */
        public Builder addCastAndCrewElement(@Nonnull KITMovieCastOrCrew castAndCrew) {
            List<KITMovieCastOrCrew> element = new ArrayList<>();
            if (instance.castAndCrew() != null) {
                element.addAll(instance.castAndCrew());
            }
            element.add(castAndCrew);
            instance.setCastAndCrew(element);
            return this;
        }

        public Builder description(String description) {
            instance.setDescription(description);
            return this;
        }

        public Builder posterImage(String posterImage) {
            instance.setPosterImage(posterImage);
            return this;
        }

        public Builder trailerUrl(String trailerUrl) {
            instance.setTrailerUrl(trailerUrl);
            return this;
        }

        public Builder thumbnailUrl(String thumbnailUrl) {
            instance.setThumbnailUrl(thumbnailUrl);
            return this;
        }

        /**
         * Applies defaults to the wrapped instance and returns that instance itself, not a copy.
         */
        @Nonnull
        public KITMovieImpl build() {
            return instance.applyDefaults();
        }
    }

}
