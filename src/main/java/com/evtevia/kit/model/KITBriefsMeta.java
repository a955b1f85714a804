/*
 * Registers the single entries property of KITBriefsImpl, by its two name strings and its setter
 * name, with SCRATCHBaseModelMeta.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Meta class for {@link KITBriefs}.
 */
public class KITBriefsMeta extends SCRATCHBaseModelMeta<KITBriefsImpl> {

    /**
     * SCRATCHModelProperty for {@link KITBriefs} {@link KITBriefsImpl#entries}
     */
    @SuppressWarnings("unchecked")
    public static final SCRATCHModelProperty<List<KITBrief>> entries = new SCRATCHModelProperty("entries", "entries", "setEntries", List.class);

    /**
     * Read-only list handed to the base constructor; the base class receives only the properties
     * listed here.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            entries
    ));


    /**
     * Both flags go unchanged to the base class together with this class's property list.
     */
    public KITBriefsMeta(KITBriefsImpl propertyValues, boolean strictMode, boolean validateNotNull) {
        super(propertyValues, strictMode, validateNotNull, propertyFields);
    }
}
