package com.dralanor.scratch.model.impl;

import com.dralanor.scratch.model.SCRATCHModelMeta;
import com.dralanor.scratch.model.SCRATCHModelProperty;

import java.util.Collections;
import java.util.List;

/**
 * Base of the generated *Meta classes, which hand it the model's property table. The model
 * instance and the two flags of the generated constructors do not change the table.
 */
public abstract class SCRATCHBaseModelMeta<T> implements SCRATCHModelMeta {
    private final List<? extends SCRATCHModelProperty> properties;

    protected SCRATCHBaseModelMeta(T model, boolean firstFlag, boolean secondFlag, List<? extends SCRATCHModelProperty> properties) {
        this.properties = Collections.unmodifiableList(properties);
    }

    @Override
    public List<? extends SCRATCHModelProperty> properties() {
        return properties;
    }
}
