/*
 * Declares the date and representations properties of a schedule model. It passes them, with the
 * caller's parsing and validation flags, to the base meta class for a KITCinemaScheduleImpl.
 */
package com.evtevia.kit.model.cinema;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITCinemaScheduleMeta extends SCRATCHBaseModelMeta<KITCinemaScheduleImpl> {
    public static final SCRATCHModelProperty<String> date = new SCRATCHModelProperty<String>("date", "date", "setDate", String.class);
    /**
     * Raw List.class is used since a class literal cannot name List<String>.
     */
    public static final SCRATCHModelProperty<List<String>> representations = new SCRATCHModelProperty<List<String>>("representations", "representations", "setRepresentations", List.class);
    /**
     * Same order as the fields that KITCinemaScheduleMapper reads and writes.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(date,representations));

    public KITCinemaScheduleMeta(KITCinemaScheduleImpl object, boolean parseNullableFields, boolean validateNonnullFields) {
        super(object, parseNullableFields, validateNonnullFields, propertyFields);
    }
}
