/*
 * Declares the id and versions properties of a cinema movie model. It passes them, with the
 * caller's parsing and validation flags, to the base meta class for a KITCinemaMovieImpl.
 */
package com.evtevia.kit.model.cinema;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITCinemaMovieMeta extends SCRATCHBaseModelMeta<KITCinemaMovieImpl> {
    public static final SCRATCHModelProperty<Integer> id = new SCRATCHModelProperty<Integer>("id", "id", "setId", Integer.class);
    /**
     * Raw List.class is used because a class literal cannot name List<KITCinemaVersion>.
     */
    public static final SCRATCHModelProperty<List<KITCinemaVersion>> versions = new SCRATCHModelProperty<List<KITCinemaVersion>>("versions", "versions", "setVersions", List.class);
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(id,versions));

    public KITCinemaMovieMeta(KITCinemaMovieImpl object, boolean parseNullableFields, boolean validateNonnullFields) {
        super(object, parseNullableFields, validateNonnullFields, propertyFields);
    }
}
