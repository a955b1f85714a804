/*
 * Describes the one property of MutationResultImpl for the framework's model meta base class,
 * pairing the property name with its getter name, setter name and type.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MutationResultMeta extends SCRATCHBaseModelMeta<MutationResultImpl> {
    public final static SCRATCHModelProperty<Boolean> successful = new SCRATCHModelProperty<Boolean>("successful", "successful", "setSuccessful", Boolean.class);
    /**
     * Immutable list passed to the base constructor; a new property must be added here as well as
     * declared above.
     */
    static final public List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(
            Arrays.asList(
                    successful));

    public MutationResultMeta(MutationResultImpl model, boolean viewsEnabled, boolean automaticViewBinding) {
        super(model, viewsEnabled, automaticViewBinding, propertyFields);
    }
}
