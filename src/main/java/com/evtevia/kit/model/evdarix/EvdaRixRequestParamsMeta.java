package com.evtevia.kit.model.evdarix;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Describes the two properties by name, getter and setter. The getter and setter strings must
 * match the method names in EvdaRixRequestParamsImpl.
 */
public class EvdaRixRequestParamsMeta extends SCRATCHBaseModelMeta<EvdaRixRequestParamsImpl> {

    public static final SCRATCHModelProperty<EvdaRixRequestAuthParam> auth = new SCRATCHModelProperty<EvdaRixRequestAuthParam>(
            "auth", // Property Name
            "auth", // Getter
            "setAuth", // Setter
            EvdaRixRequestAuthParam.class // Type
    );

    public static final SCRATCHModelProperty<String> pointOfSale = new SCRATCHModelProperty<String>(
            "pointOfSale", // Property Name
            "pointOfSale", // Getter
            "setPointOfSale", // Setter
            String.class // Type
    );

    /**
     * Raw types are needed because the list mixes properties with different type parameters. The
     * list is unmodifiable and shared by every meta instance.
     */
    @SuppressWarnings("unchecked,rawtypes")
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            auth,
            pointOfSale
    ));

    /**
     * Forwards the flags together with this model's property list.
     */
    public EvdaRixRequestParamsMeta(EvdaRixRequestParamsImpl instance, boolean isBuilder, boolean isEquals) {
        super(instance, isBuilder, isEquals, propertyFields);
    }
}
