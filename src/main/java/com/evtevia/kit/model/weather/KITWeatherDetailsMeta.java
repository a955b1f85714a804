/*
 * Lists the five properties of KITWeatherDetailsImpl for the model meta base class. In each
 * SCRATCHModelProperty the strings match the field and getter name and then the setter name in
 * KITWeatherDetailsImpl, followed by the value type. propertyFields holds them in an unmodifiable
 * list in field order, and every instance hands it to the superclass together with the model and
 * its two flags.
 */
package com.evtevia.kit.model.weather;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class KITWeatherDetailsMeta extends SCRATCHBaseModelMeta<KITWeatherDetailsImpl> {

    public static final SCRATCHModelProperty<Date> date = new SCRATCHModelProperty<>(
                "date",
                "date",
                "setDate",
                Date.class
            );
    /**
     * A generic List<KITWeatherData> has no class literal in Java, so the raw List.class stands in
     * for the type and the element type is not recorded here.
     */
    public static final SCRATCHModelProperty<List<KITWeatherData>> data = new SCRATCHModelProperty<>(
                "data", "data", "setData",
                List.class
            );
    public static final SCRATCHModelProperty<String> name = new SCRATCHModelProperty<>(
            "name",
            "name",
            "setName",
            String.class
    );
    public static final SCRATCHModelProperty<KITWeatherObservation> observation = new SCRATCHModelProperty<>(
            "observation",
            "observation",
            "setObservation",
            KITWeatherObservation.class
    );
    public static final SCRATCHModelProperty<KITWeatherWind> wind = new SCRATCHModelProperty<>(
            "wind",
            "wind",
            "setWind",
            KITWeatherWind.class
    );
    /**
     * The order matches the fields of KITWeatherDetailsImpl: date, data, name, observation, wind.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            date,
            data,
            name,
            observation,
            wind
    ));

    public KITWeatherDetailsMeta(KITWeatherDetailsImpl model, boolean trackChanges, boolean unknownProperties) {
        super(model, trackChanges, unknownProperties, propertyFields);
    }
}
