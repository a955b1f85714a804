/*
 * Describes the two bound properties of KITWeatherWindImpl for the SCRATCH model framework. Each
 * SCRATCHModelProperty holds a JSON-style name together with the getter and setter method names on
 * the Impl and the value type. The base meta gets the fixed, read-only propertyFields list through
 * its constructor.
 */
package com.evtevia.kit.model.weather;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({
        "unchecked",
        "unused",
})
public class KITWeatherWindMeta extends SCRATCHBaseModelMeta<KITWeatherWindImpl> {
    public KITWeatherWindMeta(KITWeatherWindImpl object, boolean isRoot, boolean isOrphan) {
        super(object, isRoot, isOrphan, propertyFields);
    }

    // The string names must match the methods speed(), deg(), setSpeed and setDeg on
    // KITWeatherWindImpl exactly.
    public static final SCRATCHModelProperty<Double> speed = new SCRATCHModelProperty<>("speed", "speed", "setSpeed", Double.class);
    public static final SCRATCHModelProperty<Integer> deg = new SCRATCHModelProperty<>("deg", "deg", "setDeg", Integer.class);

    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            speed,
            deg
    ));

}
