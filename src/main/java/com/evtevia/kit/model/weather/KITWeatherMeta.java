/*
 * Describes the two properties of KITWeatherImpl, current and forecast, to the model base class.
 * Each is paired with its getter and setter names and its value type.
 */
package com.evtevia.kit.model.weather;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITWeatherMeta extends SCRATCHBaseModelMeta<KITWeatherImpl> {

    public static final SCRATCHModelProperty<KITWeatherDetails> current;
    public static final SCRATCHModelProperty<KITWeatherForecast> forecast;

    public static final List<? extends SCRATCHModelProperty> propertyFields;

    public KITWeatherMeta(KITWeatherImpl object, boolean ignoreReadOnlyFieldException, boolean ignoreWriteOnlyFieldException) {
        super(object, ignoreReadOnlyFieldException, ignoreWriteOnlyFieldException, propertyFields);
    }

    static {
        current = new SCRATCHModelProperty<KITWeatherDetails>("current", "current", "setCurrent", KITWeatherDetails.class);
        forecast = new SCRATCHModelProperty<KITWeatherForecast>("forecast", "forecast", "setForecast", KITWeatherForecast.class);
        // The static block runs before any constructor, so propertyFields is already set when a
        // constructor passes it to super. The order is current, then forecast.
        propertyFields = Collections.unmodifiableList(Arrays.asList(current, forecast));
    }
}
