/*
 * Describes the single etag property of KITEtagImpl for the SCRATCH model layer, pairing its name
 * with the setter setEtag and the String value type. Each meta instance passes that shared,
 * unmodifiable property list to SCRATCHBaseModelMeta together with the model and its lazy and
 * async flags.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITEtagMeta extends SCRATCHBaseModelMeta<KITEtagImpl>
{
    @SuppressWarnings("unchecked")
    public static final SCRATCHModelProperty<String> etag = new SCRATCHModelProperty<String>(
        "etag",
        "etag",
        "setEtag",
        String.class
    );

    @SuppressWarnings("Guava")
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
        etag
    ));

    @SuppressWarnings("unchecked")
    public KITEtagMeta(KITEtagImpl model, boolean lazy, boolean async)
    {
        super(
            model,
            lazy,
            async,
            propertyFields
        );
    }
}
