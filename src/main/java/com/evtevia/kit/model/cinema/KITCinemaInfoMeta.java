/*
 * Declares the movies and cinemas list properties of the cinema info model. It passes them, with
 * the caller's parsing and validation flags, to the base meta class for a KITCinemaInfoImpl.
 */
package com.evtevia.kit.model.cinema;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITCinemaInfoMeta extends SCRATCHBaseModelMeta<KITCinemaInfoImpl> {
    /**
     * List.class is raw because a Java class literal cannot name a type argument such as
     * List<KITMovie>.
     */
    public static final SCRATCHModelProperty<List<KITMovie>> movies = new SCRATCHModelProperty<List<KITMovie>>("movies", "movies", "setMovies", List.class);
    public static final SCRATCHModelProperty<List<KITCinema>> cinemas = new SCRATCHModelProperty<List<KITCinema>>("cinemas", "cinemas", "setCinemas", List.class);
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(movies,cinemas));

    public KITCinemaInfoMeta(KITCinemaInfoImpl object, boolean parseNullableFields, boolean validateNonnullFields) {
        super(object, parseNullableFields, validateNonnullFields, propertyFields);
    }
}
