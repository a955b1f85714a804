/*
 * Describes the three properties of the group model for the model-meta base class. Each descriptor
 * names the property, its getter and its setter, and gives its value type. propertyFields keeps
 * them in the order title, iconUrl, subgroups and is handed to the base constructor.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DynamicPropertyMeta extends SCRATCHBaseModelMeta<DynamicPropertyImpl> {
                public final static SCRATCHModelProperty<String> title = new SCRATCHModelProperty<>("title", "title", "setTitle", String.class);
                public final static SCRATCHModelProperty<String> iconUrl = new SCRATCHModelProperty<>("iconUrl", "iconUrl", "setIconUrl", String.class);
                /**
                 * The type token is the raw List.class, since Java has no class literal for
                 * List<DynamicPropertySubGroup>.
                 */
                public final static SCRATCHModelProperty<List<DynamicPropertySubGroup>> subgroups = new SCRATCHModelProperty<>("subgroups", "subgroups", "setSubgroups", List.class);

     public final static List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(title, iconUrl, subgroups));

    public DynamicPropertyMeta(DynamicPropertyImpl instance, boolean includeNulls, boolean expandChildren) {
        super(instance, includeNulls, expandChildren, propertyFields);
    }
}
