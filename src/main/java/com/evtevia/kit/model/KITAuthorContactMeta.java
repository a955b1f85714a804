/*
 * Declares the two property descriptors of the author contact model and passes them, as one fixed
 * list, with an instance and two flags to the shared meta base class.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class KITAuthorContactMeta extends SCRATCHBaseModelMeta<KITAuthorContactImpl>
{
    public static final SCRATCHModelProperty<String> name = new SCRATCHModelProperty<String>("name", "name", "setName", String.class);
    public static final SCRATCHModelProperty<String> value = new SCRATCHModelProperty<String>("value", "value", "setValue", String.class);

    /**
     * Declared after name and value so that static initialisation sees both; the unmodifiable list
     * fixes their order as name, then value.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(KITAuthorContactMeta.name, KITAuthorContactMeta.value));

    // Constructor
    public KITAuthorContactMeta(KITAuthorContactImpl instance, boolean assertInvariant, boolean useDefault)
    {
        super(instance, assertInvariant, useDefault, propertyFields);
    }
}
