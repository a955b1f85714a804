/*
 * Describes latitude and longitude of KITLocationCoordinateImpl for the SCRATCH model layer,
 * pairing each property name with its setter and value type. It passes the shared, unmodifiable
 * list of both to SCRATCHBaseModelMeta together with the model and its lazy and async flags.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITLocationCoordinateMeta extends SCRATCHBaseModelMeta<KITLocationCoordinateImpl>
{
    /**
     * Typed as the boxed Double because a generic parameter cannot be the primitive double that
     * the model holds.
     */
    @SuppressWarnings("unchecked")
    public static final SCRATCHModelProperty<Double> latitude = new SCRATCHModelProperty<Double>(
        "latitude",
        "latitude",
        "setLatitude",
        Double.class
    );

    @SuppressWarnings("unchecked")
    public static final SCRATCHModelProperty<Double> longitude = new SCRATCHModelProperty<Double>(
        "longitude",
        "longitude",
        "setLongitude",
        Double.class
    );

    @SuppressWarnings("Guava")
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
        latitude,
        longitude
    ));

    @SuppressWarnings("unchecked")
    public KITLocationCoordinateMeta(KITLocationCoordinateImpl model, boolean lazy, boolean async)
    {
        super(
            model,
            lazy,
            async,
            propertyFields
        );
    }
}
