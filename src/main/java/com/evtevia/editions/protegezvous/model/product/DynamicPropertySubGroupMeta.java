/*
 * Describes the five properties of DynamicPropertySubGroupImpl as SCRATCHModelProperty constants.
 * It hands them, in a fixed order, to SCRATCHBaseModelMeta together with the model and two flags.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DynamicPropertySubGroupMeta extends SCRATCHBaseModelMeta<DynamicPropertySubGroupImpl> {

    public final static SCRATCHModelProperty<String> title = new SCRATCHModelProperty<String>("title", "title", "setTitle", String.class);
    public final static SCRATCHModelProperty<String> subtitle = new SCRATCHModelProperty<String>("subtitle", "subtitle", "setSubtitle", String.class);
    public final static SCRATCHModelProperty<String> tooltip = new SCRATCHModelProperty<String>("tooltip", "tooltip", "setTooltip", String.class);
    /**
     * The boxed Boolean.class stands for the primitive displayed field.
     */
    public final static SCRATCHModelProperty<Boolean> displayed = new SCRATCHModelProperty<Boolean>("displayed", "displayed", "setDisplayed", Boolean.class);
    /**
     * Raw List.class is used because Java has no class literal for List<ProductProperty>.
     */
    public final static SCRATCHModelProperty<List<ProductProperty>> properties = new SCRATCHModelProperty<List<ProductProperty>>("properties", "properties", "setProperties", List.class);

    /**
     * The order is title, subtitle, tooltip, displayed, properties; this unmodifiable list is
     * shared by every instance.
     */
    public final static List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(title,subtitle,tooltip,displayed,properties));

    public DynamicPropertySubGroupMeta(DynamicPropertySubGroupImpl model, boolean isNullEnabled, boolean isScrubEnabled) {
        super(model, isNullEnabled, isScrubEnabled, propertyFields);
    }
}
