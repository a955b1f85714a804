/*
 * Declares the six properties of a cinema model, from id to movies. It passes them with the
 * caller's parsing and validation flags to the base meta class for a KITCinemaImpl. Each property
 * carries two name strings, the setter's name and a value class.
 */
package com.evtevia.kit.model.cinema;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITCinemaMeta extends SCRATCHBaseModelMeta<KITCinemaImpl> {
    public static final SCRATCHModelProperty<Integer> id = new SCRATCHModelProperty<Integer>("id", "id", "setId", Integer.class);
    public static final SCRATCHModelProperty<String> name = new SCRATCHModelProperty<String>("name", "name", "setName", String.class);
    public static final SCRATCHModelProperty<String> website = new SCRATCHModelProperty<String>("website", "website", "setWebsite", String.class);
    public static final SCRATCHModelProperty<String> city = new SCRATCHModelProperty<String>("city", "city", "setCity", String.class);
    public static final SCRATCHModelProperty<String> address = new SCRATCHModelProperty<String>("address", "address", "setAddress", String.class);
    /**
     * Raw List.class is used for List<KITCinemaMovie> because a class literal cannot name a type
     * argument.
     */
    public static final SCRATCHModelProperty<List<KITCinemaMovie>> movies = new SCRATCHModelProperty<List<KITCinemaMovie>>("movies", "movies", "setMovies", List.class);
    /**
     * Same order as the fields that KITCinemaMapper reads and writes.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(id,name,website,city,address,movies));

    public KITCinemaMeta(KITCinemaImpl object, boolean parseNullableFields, boolean validateNonnullFields) {
        super(object, parseNullableFields, validateNonnullFields, propertyFields);
    }
}
