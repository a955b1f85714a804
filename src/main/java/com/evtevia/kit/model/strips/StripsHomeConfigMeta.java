/*
 * Describes the single rows property of StripsHomeConfigImpl for SCRATCHBaseModelMeta, with its
 * accessor, its setter and the raw List.class, since a class literal cannot carry List's type
 * argument. The constructor passes the shared one-element propertyFields list.
 */
package com.evtevia.kit.model.strips;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StripsHomeConfigMeta extends SCRATCHBaseModelMeta<StripsHomeConfigImpl> {
    public static final SCRATCHModelProperty<List<StripsHomeConfigRow>> rows = new SCRATCHModelProperty<>("rows", "rows", "setRows", List.class);


    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            rows
    ));

    public StripsHomeConfigMeta(StripsHomeConfigImpl modelObject, boolean nullable, boolean blocking) {
        super(modelObject, nullable, blocking, propertyFields);
    }

}
