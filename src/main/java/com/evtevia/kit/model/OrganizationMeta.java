/*
 * Describes the three string properties of OrganizationImpl for the framework's model meta base
 * class, each pairing the property name with its getter name and setter name.
 */
package com.evtevia.kit.model;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OrganizationMeta extends SCRATCHBaseModelMeta<OrganizationImpl> {
    public final static SCRATCHModelProperty<String> id = new SCRATCHModelProperty<String>("id", "id", "setId", String.class);
    public final static SCRATCHModelProperty<String> key = new SCRATCHModelProperty<String>("key", "key", "setKey", String.class);
    public final static SCRATCHModelProperty<String> name = new SCRATCHModelProperty<String>("name", "name", "setName", String.class);
    /**
     * Lists the properties in the order id, key, name, and this immutable list is what the base
     * constructor receives; a property left out of this list is not passed on.
     */
    static final public List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(
            Arrays.asList(
                    id,
                    key,
                    name));

    public OrganizationMeta(OrganizationImpl model, boolean viewsEnabled, boolean automaticViewBinding) {
        super(model, viewsEnabled, automaticViewBinding, propertyFields);
    }
}
