/*
 * Describes ProductPropertyImpl's type and value as SCRATCHModelProperty descriptors. It passes
 * them, with the model and the two change-tracking flags, to the SCRATCH base meta.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProductPropertyMeta extends SCRATCHBaseModelMeta<ProductPropertyImpl> {
    /**
     * The accessor and setter names here match type/setType and value/setValue on
     * ProductPropertyImpl, so renaming those methods means updating these strings.
     */
    public static final SCRATCHModelProperty<ProductProperty.ProductPropertyType> type = new SCRATCHModelProperty<>("type", "type", "setType", ProductProperty.ProductPropertyType.class);
    public static final SCRATCHModelProperty<String> value = new SCRATCHModelProperty<>("value", "value", "setValue", String.class);
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            type, value));

    public ProductPropertyMeta(final ProductPropertyImpl model, final boolean isTrackingChanges, final boolean trackChildrenChanges) {
        super(model, isTrackingChanges, trackChildrenChanges, propertyFields);
    }
}
