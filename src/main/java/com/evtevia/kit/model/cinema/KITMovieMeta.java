/*
 * Describes each of KITMovieImpl's fifteen properties as a SCRATCHModelProperty holding the
 * property name, accessor name, setter name and value type. It hands the full list to
 * SCRATCHBaseModelMeta for a given instance. The descriptors are static and shared by every meta
 * object; only the instance and the two flags differ per construction.
 */
package com.evtevia.kit.model.cinema;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITMovieMeta extends SCRATCHBaseModelMeta<KITMovieImpl> {
    /**
     * Uses Integer.class because the descriptor's type parameter must be a reference type, while
     * the accessor and setter work with int.
     */
    public static final SCRATCHModelProperty<Integer> id = new SCRATCHModelProperty<>("id", "id", "setId", Integer.class);
    public static final SCRATCHModelProperty<String> title = new SCRATCHModelProperty<>("title", "title", "setTitle", String.class);
    /**
     * List properties pass the raw List.class because generic element types are erased at runtime;
     * only the declared type parameter carries List<String> here.
     */
    public static final SCRATCHModelProperty<List<String>> availableDates = new SCRATCHModelProperty<>("availableDates", "availableDates", "setAvailableDates", List.class);
    public static final SCRATCHModelProperty<String> releaseDate = new SCRATCHModelProperty<>("releaseDate", "releaseDate", "setReleaseDate", String.class);
    public static final SCRATCHModelProperty<String> country = new SCRATCHModelProperty<>("country", "country", "setCountry", String.class);
    public static final SCRATCHModelProperty<List<KITMovieVersion>> versions = new SCRATCHModelProperty<>("versions", "versions", "setVersions", List.class);
    public static final SCRATCHModelProperty<String> genre = new SCRATCHModelProperty<>("genre", "genre", "setGenre", String.class);
    public static final SCRATCHModelProperty<String> duration = new SCRATCHModelProperty<>("duration", "duration", "setDuration", String.class);
    public static final SCRATCHModelProperty<String> contentRating = new SCRATCHModelProperty<>("contentRating", "contentRating", "setContentRating", String.class);
    public static final SCRATCHModelProperty<String> website = new SCRATCHModelProperty<>("website", "website", "setWebsite", String.class);
    public static final SCRATCHModelProperty<List<KITMovieCastOrCrew>> castAndCrew = new SCRATCHModelProperty<>("castAndCrew", "castAndCrew", "setCastAndCrew", List.class);
    public static final SCRATCHModelProperty<String> description = new SCRATCHModelProperty<>("description", "description", "setDescription", String.class);
    public static final SCRATCHModelProperty<String> posterImage = new SCRATCHModelProperty<>("posterImage", "posterImage", "setPosterImage", String.class);
    public static final SCRATCHModelProperty<String> trailerUrl = new SCRATCHModelProperty<>("trailerUrl", "trailerUrl", "setTrailerUrl", String.class);
    public static final SCRATCHModelProperty<String> thumbnailUrl = new SCRATCHModelProperty<>("thumbnailUrl", "thumbnailUrl", "setThumbnailUrl", String.class);

    /**
     * Lists every descriptor in the same order as KITMovieImpl declares its fields. The list is
     * unmodifiable, so adding a property means editing this declaration as well as adding the new
     * static field.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            id,
            title,
            availableDates,
            releaseDate,
            country,
            versions,
            genre,
            duration,
            contentRating,
            website,
            castAndCrew,
            description,
            posterImage,
            trailerUrl,
            thumbnailUrl
    ));

    /**
     * Passes the instance, both flags and the shared propertyFields list straight to the base
     * class.
     */
    public KITMovieMeta(KITMovieImpl instance, boolean nonnullWarnings, boolean nonnullExceptions) {
        super(instance, nonnullWarnings, nonnullExceptions, propertyFields);
    }
}
