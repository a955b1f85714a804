/*
 * Describes ProductScoreImpl's value, tooltip and imageUrl as SCRATCHModelProperty descriptors. It
 * passes them, with the model and the two change-tracking flags, to the SCRATCH base meta.
 */
package com.evtevia.editions.protegezvous.model.product;

import com.dralanor.scratch.model.SCRATCHModelProperty;
import com.dralanor.scratch.model.impl.SCRATCHBaseModelMeta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProductScoreMeta extends SCRATCHBaseModelMeta<ProductScoreImpl> {
    /**
     * Declared as Integer because a generic type argument must be a reference type; the model
     * itself stores a primitive int.
     */
    public static final SCRATCHModelProperty<Integer> value = new SCRATCHModelProperty<>("value", "value", "setValue", Integer.class);
    public static final SCRATCHModelProperty<String> tooltip = new SCRATCHModelProperty<>("tooltip", "tooltip", "setTooltip", String.class);
    public static final SCRATCHModelProperty<String> imageUrl = new SCRATCHModelProperty<>("imageUrl", "imageUrl", "setImageUrl", String.class);
    /**
     * The order matches the field order of ProductScoreImpl.
     */
    public static final List<? extends SCRATCHModelProperty> propertyFields = Collections.unmodifiableList(Arrays.asList(
            value, tooltip, imageUrl));

    public ProductScoreMeta(final ProductScoreImpl model, final boolean isTrackingChanges, final boolean trackChildrenChanges) {
        super(model, isTrackingChanges, trackChildrenChanges, propertyFields);
    }
}
