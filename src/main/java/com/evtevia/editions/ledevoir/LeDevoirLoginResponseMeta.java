/*
 * Describes the single token property of LeDevoirLoginResponseImpl for the model-meta base class.
 * The property records the name "token", the names "token" and "setToken", and the type String.
 * propertyFields is handed to the base constructor.
 */
package com.evtevia.editions.ledevoir;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LeDevoirLoginResponseMeta extends SCRATCHBaseModelMeta<LeDevoirLoginResponseImpl> {
    public final static SCRATCHModelProperty<String> token = new SCRATCHModelProperty<>("token", "token", "setToken", String.class);

    public final static List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(token));

    public LeDevoirLoginResponseMeta(LeDevoirLoginResponseImpl instance, boolean isMapped, boolean isInsideCollection) {
        super(instance, isMapped, isInsideCollection, propertyFields);
    }
}
