/*
 * Describes the three properties of KITWeatherDataImpl for the model meta base class. In each
 * SCRATCHModelProperty the strings match the field and getter name and then the setter name in
 * KITWeatherDataImpl, followed by the value type. propertyFields gathers them into one fixed,
 * unmodifiable list, which every instance hands to the superclass together with the model and its
 * two flags.
 */
package com.evtevia.kit.model.weather;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITWeatherDataMeta extends SCRATCHBaseModelMeta<KITWeatherDataImpl> {

    public static final SCRATCHModelProperty<String> description = new SCRATCHModelProperty<>(
            "description",
            "description",
            "setDescription",
            String.class
    );

    public static final SCRATCHModelProperty<String> icon = new SCRATCHModelProperty<>(
            "icon",
            "icon",
            "setIcon",
            String.class
    );

    public static final SCRATCHModelProperty<Integer> id = new SCRATCHModelProperty<>(
            "id",
            "id",
            "setId",
            Integer.class
    );


    /**
     * Listed in the same order as the fields and accessors of KITWeatherDataImpl.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            description,
            icon,
            id
    ));

    public KITWeatherDataMeta(KITWeatherDataImpl model, boolean trackChanges, boolean unknownProperties) {
        super(model, trackChanges, unknownProperties, propertyFields);
    }
}
