/*
 * Describes the code and message properties of LeDevoirErrorImpl for the SCRATCH model base class,
 * each with its property name, getter, setter and type, and passes that fixed list to the base
 * meta.
 */
package com.evtevia.editions.ledevoir;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LeDevoirErrorMeta extends SCRATCHBaseModelMeta<LeDevoirErrorImpl> {

    @SuppressWarnings("unchecked")
    public static final SCRATCHModelProperty<Integer> code = new SCRATCHModelProperty<Integer>("code", "code", "setCode", Integer.class);
    @SuppressWarnings("unchecked")
    public static final SCRATCHModelProperty<String> message = new SCRATCHModelProperty<String>("message", "message", "setMessage", String.class);

    /**
     * Ordered code then message; one read-only list shared by every meta instance.
     */
    @SuppressWarnings("unchecked")
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
        code,
        message
    ));

    public LeDevoirErrorMeta(LeDevoirErrorImpl instance, boolean skipNonNullValidation, boolean initializeCollections) {
        super(instance, skipNonNullValidation, initializeCollections, propertyFields);
    }
}
