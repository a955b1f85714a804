/*
 * Describes SportConfigImpl's single property for SCRATCHBaseModelMeta, naming it sports and
 * pointing at the setSports setter.
 */
package com.evtevia.editions.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public class SportConfigMeta extends SCRATCHBaseModelMeta<SportConfigImpl> {
    /**
     * List.class cannot carry the SportItem element type, hence the unchecked suppression on the
     * class.
     */
    public static final SCRATCHModelProperty<List<SportItem>> sports = new SCRATCHModelProperty<>("sports", "sports", "setSports", List.class);

    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(sports));

    public SportConfigMeta(SportConfigImpl instance, boolean inBuilder, boolean disableRequiredCheck) {
        super(instance, inBuilder, disableRequiredCheck, propertyFields);
    }
}
