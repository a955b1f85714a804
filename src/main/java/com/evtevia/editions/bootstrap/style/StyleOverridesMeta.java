/*
 * Describes the single styles property of StyleOverridesImpl for the SCRATCH model-meta base
 * class, which receives the instance, two ignore flags and the property list.
 */
package com.evtevia.editions.bootstrap.style;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StyleOverridesMeta extends SCRATCHBaseModelMeta<StyleOverridesImpl> {

    /**
     * @return the model meta property for field styles.
     */
    public static final SCRATCHModelProperty<Map<String, String>> styles = new SCRATCHModelProperty<>("styles", "styles", "setStyles", Map.class);
    /**
     * Holds only the styles property; every meta instance passes this same unmodifiable list to
     * the base constructor.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(styles));

    public StyleOverridesMeta(StyleOverridesImpl modelInstance, boolean ignoreExceptions, boolean ignoreNullModelFields) {
        super(modelInstance, ignoreExceptions, ignoreNullModelFields, propertyFields);
    }

}
