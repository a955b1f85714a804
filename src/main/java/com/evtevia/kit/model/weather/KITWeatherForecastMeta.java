/*
 * Describes the single "list" property of KITWeatherForecastImpl to the model base class, naming
 * its accessor list() and its mutator setList.
 */
package com.evtevia.kit.model.weather;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITWeatherForecastMeta extends SCRATCHBaseModelMeta<KITWeatherForecastImpl> {

    public static final SCRATCHModelProperty<List<KITWeatherDetails>> list;

    public static final List<? extends SCRATCHModelProperty> propertyFields;

    public KITWeatherForecastMeta(KITWeatherForecastImpl object, boolean ignoreReadOnlyFieldException, boolean ignoreWriteOnlyFieldException) {
        super(object, ignoreReadOnlyFieldException, ignoreWriteOnlyFieldException, propertyFields);
    }

    static {
        // Raw List.class is passed because a class literal cannot carry the element type
        // KITWeatherDetails.
        list = new SCRATCHModelProperty<List<KITWeatherDetails>>("list", "list", "setList", List.class);
        // Fixed, read-only property order handed to every meta instance.
        propertyFields = Collections.unmodifiableList(Arrays.asList(list));
    }
}
