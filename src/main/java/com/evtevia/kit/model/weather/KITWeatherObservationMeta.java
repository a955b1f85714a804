/*
 * Describes the five properties of KITWeatherObservationImpl to the model base class, one
 * SCRATCHModelProperty each. Each pairs a property name with its getter and setter names and its
 * boxed value type. The static block fills every field before any constructor runs, so each
 * instance passes the complete propertyFields list to super.
 */
package com.evtevia.kit.model.weather;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITWeatherObservationMeta extends SCRATCHBaseModelMeta<KITWeatherObservationImpl> {

    public static final SCRATCHModelProperty<Double> feelsLike;
    public static final SCRATCHModelProperty<Integer> humidity;
    public static final SCRATCHModelProperty<Double> maximumTemperatureInCelsius;
    public static final SCRATCHModelProperty<Double> minimumTemperatureInCelsius;
    public static final SCRATCHModelProperty<Double> temperatureInCelsius;

    public static final List<? extends SCRATCHModelProperty> propertyFields;

    public KITWeatherObservationMeta(KITWeatherObservationImpl object, boolean ignoreReadOnlyFieldException, boolean ignoreWriteOnlyFieldException) {
        super(object, ignoreReadOnlyFieldException, ignoreWriteOnlyFieldException, propertyFields);
    }

    static {
        feelsLike = new SCRATCHModelProperty<Double>("feelsLike", "feelsLike", "setFeelsLike", Double.class);
        // Integer.class matches the Integer field and accessor in KITWeatherObservationImpl; the
        // other four properties use Double.class.
        humidity = new SCRATCHModelProperty<Integer>("humidity", "humidity", "setHumidity", Integer.class);
        maximumTemperatureInCelsius = new SCRATCHModelProperty<Double>("maximumTemperatureInCelsius", "maximumTemperatureInCelsius", "setMaximumTemperatureInCelsius", Double.class);
        minimumTemperatureInCelsius = new SCRATCHModelProperty<Double>("minimumTemperatureInCelsius", "minimumTemperatureInCelsius", "setMinimumTemperatureInCelsius", Double.class);
        temperatureInCelsius = new SCRATCHModelProperty<Double>("temperatureInCelsius", "temperatureInCelsius", "setTemperatureInCelsius", Double.class);
        // The list follows the declaration order of the impl's fields and is read-only, so all
        // instances share this one list.
        propertyFields = Collections.unmodifiableList(Arrays.asList(feelsLike, humidity, maximumTemperatureInCelsius, minimumTemperatureInCelsius, temperatureInCelsius));
    }
}
